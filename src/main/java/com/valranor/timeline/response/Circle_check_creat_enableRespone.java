/*
 * Response whose rules list holds Circle_reason entries, each a rule string and a pass string.
 */
package com.valranor.timeline.response;

import java.io.Serializable;
import java.util.List;

public class Circle_check_creat_enableRespone extends BaseRespone implements
		Serializable {
	public List<Circle_reason> rules;

}
