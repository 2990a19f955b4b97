/*
 * Serializable message record with its author as a User, comment counts and flags such as
 * anonymous and ispublic, all stored as strings rather than booleans or numbers.
 */
package com.valranor.club.response;

import java.io.Serializable;

public class DeviceMessage implements Serializable {

	public String anonymous;
	public String clubid;
	public String id;
	public String ispublic;
	public String msg;
	public String msg_comment_count;
	public String msgtime;
	public String pic_url;
	public String  tag_comment_count;
	public User user;
}
