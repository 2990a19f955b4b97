/*
 * Serializable comment record holding a feed id, its own id, text and picture fields, a
 * tocommentid and its author as a User.
 */
package com.valranor.club.response;

import java.io.Serializable;

public class Comment implements Serializable{

	public String commenttime;
	public String feedid;
	public String id;
	public String msg;
	public String msgpicurl;
	public User user;
	public String msgcontent;
	public String tocommentid;
}
