/*
 * Response that holds the schedule as a list of Week lesson entries.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class CourseRespone  extends BaseRespone implements Serializable{

	public List<Week> schecdule;

}
