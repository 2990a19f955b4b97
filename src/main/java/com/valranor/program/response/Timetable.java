/*
 * One timetable entry: a list of jobs plus title, name, id, active, start and end time, donejobs,
 * background URL and icon strings, with base response fields.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class Timetable  extends BaseRespone
implements Serializable {


	public List<Job> jobs;
	public String timetitle;
	public String timename;
	public String id;
	public String active;
	public String starttime;
	public String endtime;
	public String donejobs;
	public String bgurl;
	public String tableicon;

}
