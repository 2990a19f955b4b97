/*
 * Element type of Calendaer_day.finishjob, holding two ids, an icon name, a finish time and a job
 * name.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class Calendaer_job implements Serializable {

	public String programid;

	public String jobid;

	public String iconname;

	public String finishtime;

	public String jobname;
}
