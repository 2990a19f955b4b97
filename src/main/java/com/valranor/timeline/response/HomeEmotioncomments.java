/*
 * One emotion entry: the emotion string, a time, a User and a comment id.
 */
package com.valranor.timeline.response;

import com.valranor.club.response.User;

import java.io.Serializable;

public class HomeEmotioncomments implements Serializable {

	public String emotion;

	public String time;

	public User user;

	public String commentid;

}
