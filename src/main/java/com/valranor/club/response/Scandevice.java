/*
 * Serializable scanned-device record that extends BaseRespone and combines club, catalog, owner,
 * Commitment and message-count details. Apart from the Commitment, Owner and User objects, every
 * field is a string except istrue.
 */
package com.valranor.club.response;

import com.valranor.program.response.Commitment;
import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class Scandevice extends BaseRespone implements Serializable{

	public String address;
	public String calories;
	public String catelog_description;
	public String catelog_name;
	public String club_name;
	public String club_type;
	public String clubid;
	public Commitment commitment;
	public String device_name;
	public String device_type;
	public String deviceguid;
	public String deviceid;
	public String lastscantime;
	public String logo;
	public String new_comment_count;
	public String new_msg_count;
	public Owner owner;
	public String owner_occurpy_time;
	public String owner_training_count;
	public String ownerstatement;
	public String ownerupdatetime;
	public String phone;
	public String picture;
	public String scan_timeout;
	public String taskcnt;
	public String training_count;
	/**
	 * As the only primitive field, it starts false until something sets it.
	 */
	public boolean istrue;
	public String weights;
	public User last_msg_user;

	/**
	 * Bean-style accessors for istrue; the field is also public, so both routes read and write the
	 * same value.
	 */
	public boolean getIstrue() {
		return istrue;
	}

	public void setIstrue(boolean istrue) {
		this.istrue = istrue;
	}

}
