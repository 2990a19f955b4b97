/*
 * Serializable system message that holds feed group, program, device and comment fields side by
 * side with its text, timestamps and a sender User. msgtype and isread are strings, so any checks
 * on them must compare text.
 */
package com.valranor.club.response;

import java.io.Serializable;

public class SysMessage implements Serializable {

	public String createtime;
	public String feedgroupid;
	public String feedgroupname;
	public String content;
	public String isread;
	public String msg;
	public String msgtime;
	public String msgtype;
	public String picurl;
	public String programid;
	public String programname;
	public String reaction;
	public String device_name;
	public String lastscantime;
	public String scanicon;
	public String deviceguid;
	public String commentid;
	public User user;
}
