/*
 * Element type of Calendaer_day.logs, holding device, sets, reps, weight, calorie and timing data
 * for one entry. Every field is a String, so numeric ones must be parsed before use.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class Calendaer_task implements Serializable {

	public String tasktype;

	public String scanicon;

	public String catname;

	public String tcid;

	public String sets;

	public String weight;

	public String devicename;

	public String timeconsume;

	public String deviceguid;

	public String calorie;

	public String trainingCnt;

	public String reps;

	public String latesttrainingtime;
}
