/*
 * One user's entry: the User, a HomeFeed list, task and program ids, video and snapshot URLs,
 * times, condition strings and a commented flag. Only commented is a boolean; every other field is
 * a String or an object reference and starts null.
 */
package com.valranor.timeline.response;

import com.valranor.club.response.User;

import java.io.Serializable;
import java.util.List;

public class HiitUser implements Serializable {

	public User user;

	public List<HomeFeed> feeds;

	public String taskid;

	public String taskname;

	public String updatetime;

	public String videourl;

	public String snapshot;

	public String starttime;

	public boolean commented;

	public String condition;

	public String conditionvalue;

	public String hiitname;

	public String encourage;

	public String hallid;

	public String programid;

	public String hiittaskid;
}
