/*
 * Statistics response: aerobic and anaerobic time and count strings, three Body fields named
 * recently, body and percent, and three total strings.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class UserbodystatResponse extends BaseRespone implements Serializable {

	public String aerobic_time;

	public String aerobic_count;

	public String anaerobic_time;

	public String anaerobic_count;

	public Body recently;

	public Body body;

	public Body percent;

	public String total_weight;

	public String total_calorie;

	public String total_score;
}
