/*
 * Plain pairing of a User with training time and training count strings; it does not implement
 * Serializable.
 */
package com.valranor.club.response;

public class Users {

	public String trainingtime;
	public User user;
	public String training_count;
}
