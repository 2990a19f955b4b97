/*
 * Pairs a list of timetables with a trainer user, on top of the base response fields.
 */
package com.valranor.program.response;

import com.valranor.club.response.User;
import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class TimelineJobsResponse extends BaseRespone
implements Serializable {
	public List<Timetable> timetable;
	public User trainer;

}
