/*
 * Level badge data: consume time, two badge URLs, a memo, and startmin and endmin strings.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class LevelBadges implements Serializable {

	public String consume_time;

	public String badgeurl;

	public String memo;

	public String badgesmallurl;

	public String startmin;

	public String endmin;

}
