/*
 * Serializable record that ties a User to task, program and job ids and names, a start time and
 * condition values. It also holds a list of HomeFeed items from the timeline package.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.HomeFeed;

import java.io.Serializable;
import java.util.List;

public class HiitUser implements Serializable{

	public User user;
	public String hiitname;
	public String hiittaskid;
	public String taskid;
	public String taskname;
	public String currentcycle;
	public String encourage;
	public String updatetime;
	public String programname;
	public String programid;
	public String snapshot;
	public String joblevel;
	public String jobid;
	public String starttime;
	public String condition;
	public String conditionvalue;
	public String note;
	public String hallid;
	public String videourl;
	public List<HomeFeed> feeds;
	/**
	 * This is the only primitive field, so it defaults to false rather than null when nothing sets
	 * it.
	 */
	public boolean commented;

}
