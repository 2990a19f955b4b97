/*
 * Response holding only a Circle_group list besides the inherited error fields.
 */
package com.valranor.timeline.response;

import java.io.Serializable;
import java.util.List;

public class Circle_headerRespone extends BaseRespone implements Serializable {

	public List<Circle_group> groups;

}
