/*
 * Response listing Circle_group entries together with sinceid and lastid strings and the error
 * fields.
 */
package com.valranor.timeline.response;

import java.io.Serializable;
import java.util.List;

public class Circle_friendRespone extends BaseRespone implements Serializable {

	public String sinceid;

	public String lastid;

	public List<Circle_group> groups;

}
