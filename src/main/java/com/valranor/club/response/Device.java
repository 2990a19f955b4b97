/*
 * Serializable device record with club and catalog details and an Owner. deviceGUID and deviceguid
 * are separate fields, because Java field names are case-sensitive.
 */
package com.valranor.club.response;

import java.io.Serializable;

public class Device implements Serializable{

	public String calories;
	public String catelog_name;
	public String catelog_picture;
	public String club_logo;
	public String club_name;
	public String clubid;
	public String deviceGUID;
	public String deviceguid;
	public String name;
	public Owner owner;
	public String weights;
}
