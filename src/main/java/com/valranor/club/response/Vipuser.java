/*
 * Serializable pairing of a User with login time and signature strings.
 */
package com.valranor.club.response;

import java.io.Serializable;

public class Vipuser implements Serializable{

	public User user;
	public String logintime;
	public String signature;
}
