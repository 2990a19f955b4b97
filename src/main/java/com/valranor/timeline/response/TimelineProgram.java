/*
 * Program summary held in HomeFeed.program: name, id, consume and count strings, a description,
 * and the author's id, name and avatar URL; every field is a String.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class TimelineProgram implements Serializable {

	public String name;

	public String programid;

	public String time_consume;

	public String calorie_consume;

	public String weight_consume;

	public String training_count;

	public String description;
	
	public String authorid;
	
	public String author_name;

	public String author_avatar_url;

}
