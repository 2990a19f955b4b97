/*
 * Holds one response record as public fields, most of them strings, plus a User, an int switch and
 * a list of Comment objects; it adds no logic of its own beyond BaseRespone and is Serializable.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class Wishlist extends BaseRespone implements Serializable {
	public User user;
	public String commitid;
	public String seed_type;
	public String seed_progress;
	public String checktime;
	public String committime;
	public String timetable;
	public String seed_cycle;
	public String seed_meet_count;
	public String seed_commit_count;
	public String seed_runningdays;
	public String checked;

	public int canclick;//点击开关

	public List<Comment> comments;

	public String newrecord; //1 代表是新消息。

	}
