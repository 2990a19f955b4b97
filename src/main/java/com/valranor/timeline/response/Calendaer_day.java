/*
 * One calendar day: a day string, a cnt string, Calendaer_task logs, Calendaer_job entries, and
 * weights and calories strings.
 */
package com.valranor.timeline.response;

import java.io.Serializable;
import java.util.List;

public class Calendaer_day implements Serializable {

	public String day;

	public String cnt;

	public List<Calendaer_task> logs;

	public List<Calendaer_job> finishjob;

	public String weights;

	public String calories;
}
