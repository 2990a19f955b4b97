/*
 * Serializable pair of strings, pass and rule, used in Circle_check_creat_enableRespone.
 */
package com.valranor.circle.respone;

import java.io.Serializable;

public class Circle_reason implements Serializable {
	public String pass;
	public String rule;

}
