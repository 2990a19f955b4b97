/*
 * Serializable club record whose fields, including coordinates and user counts, are all strings;
 * callers must parse numbers themselves and handle null for any field that was never set.
 */
package com.valranor.club.response;

import java.io.Serializable;

public class Club implements Serializable{

	public String address;
	public String clubid;
	public String clubname;
	public String logo;
	public String phone;
	public String poi_lat;
	public String poi_long;
	public String type;
	public String activity_user_count;
	public String online_user_count;

}
