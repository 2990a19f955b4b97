/*
 * Response extending BaseRespone with a single list of Circle_group entries under groups.
 */
package com.valranor.circle.respone;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class Circle_headerRespone extends BaseRespone implements Serializable {
	public List<Circle_group> groups;

}
