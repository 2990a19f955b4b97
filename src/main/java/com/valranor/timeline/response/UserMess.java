/*
 * One message entry: a User, the text, time, isread and msgtype strings, and the linked feed's id,
 * type, content, picture and emotion.
 */
package com.valranor.timeline.response;

import com.valranor.club.response.User;

import java.io.Serializable;

public class UserMess implements Serializable {

	public User user;

	public String msg;

	public String msgtime;

	public String isread;

	public String msgtype;

	public String feedid;

	public String feedtype;

	public String feed_content;

	public String feed_pic;
	
	public String emotion;
}
