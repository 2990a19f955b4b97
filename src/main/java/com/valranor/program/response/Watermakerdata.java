/*
 * String totals for level, time, calories, days, continuous days and count; it also extends
 * BaseRespone.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class Watermakerdata  extends BaseRespone
implements Serializable {

	public String level;
	public String totaltime;
	public String totalcalorie;
	public String totaldays;
	public String continuedays;
	public String totalcount;
}
