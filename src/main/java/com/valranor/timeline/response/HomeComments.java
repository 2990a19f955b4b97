/*
 * Element of HomeFeed.comments: a comment id, a fromuser and a touser User, the text and a time.
 */
package com.valranor.timeline.response;

import com.valranor.club.response.User;

import java.io.Serializable;

public class HomeComments implements Serializable {

	public String commentid;

	public User fromuser;

	public User touser;

	public String comment;

	public String time;

}
