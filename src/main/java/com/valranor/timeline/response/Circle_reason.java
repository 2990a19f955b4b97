/*
 * Pairs a rule string with a pass string; pass is text, not a boolean.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class Circle_reason implements Serializable {
	public String rule;
	public String pass;
}
