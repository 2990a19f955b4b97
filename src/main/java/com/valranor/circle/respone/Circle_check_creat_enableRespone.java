/*
 * Response extending BaseRespone with a list of Circle_reason entries under rules.
 */
package com.valranor.circle.respone;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class Circle_check_creat_enableRespone extends BaseRespone implements
		Serializable {
	public List<Circle_reason> rules;
}
