/*
 * Training totals kept as strings: consumed time and calories, total days, continuity days and
 * total count.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class UserTrainingInfoResponse extends BaseRespone
implements Serializable {

	public String consume_time;
	public String consume_calories;
	public String totaldays;
	public String continutydays;
	public String total_count;
}
