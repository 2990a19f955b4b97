/*
 * Task details held in HomeFeed.task: ids for program, hiittaskid, job, club and device, matching
 * names, sets, reps, difficulty, time, weight, calorie and max values. Every field is a String,
 * including islike, so flags need equals checks and numbers need parsing; comparing max_weight
 * values as text would rank "9" above "10".
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class TimelineTask implements Serializable {

	public String taskid;

	public String taskname;

	public String task_type;

	public String programid;

	public String hiittaskid;

	public String jobid;

	public String sets;

	public String reps;

	public String programname;

	public String jobname;

	public String clubid;

	public String clubname;

	public String trainername;

	public String hiitname;

	public String lessonnumber;

	public String difficulty;

	public String time_consume;

	public String total_weight;

	public String deviceguid;

	public String device_name;

	public String calorie;

	public String trainingcnt;

	public String islike;

	public String max_reps;

	public String max_weight;
	
	public String cycle;
	
	public String level;
	
	public String scanicon;
}
