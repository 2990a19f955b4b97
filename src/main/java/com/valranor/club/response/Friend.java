/*
 * Plain record of a friend's profile and training totals, all as strings; unlike most of the
 * records around it, it does not implement Serializable.
 */
package com.valranor.club.response;

public class Friend {

	public String avatar_url;
	public String calories;
	public String friendship;
	public String gender;
	public String last_training_time;
	public String level;
	public String race;
	public String total_training_count;
	public String userid;
	public String username;
	public String weights;
}
