/*
 * Job summary held in HomeFeed.job: ids, name, icon, time, calorie, training count, weight and
 * description, all as strings.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class TimelineJob  implements Serializable {

	public String programid;

	public String jobid;

	public String jobname;

	public String iconname;

	public String time_consume;

	public String calorie_consume;

	public String training_count;

	public String weight_consume;

	public String description;
}
