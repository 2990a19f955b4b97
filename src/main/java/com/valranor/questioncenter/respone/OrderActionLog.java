/*
 * One service action log entry: a title, subtitle, lesson number and operation date.
 */
package com.valranor.questioncenter.respone;

import java.io.Serializable;

public class OrderActionLog implements Serializable{
	public String title;
	public String lessonnumber;
	public String opdate;
	public String subtitle;
}
