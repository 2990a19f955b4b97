/*
 * Response extending BaseRespone with a list of Circle_group entries and two id strings, lastid
 * and sinceid.
 */
package com.valranor.circle.respone;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class Circle_friendRespone extends BaseRespone implements Serializable {
	public List<Circle_group> groups;
	public String lastid;
	public String sinceid;
}
