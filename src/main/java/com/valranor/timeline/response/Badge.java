/*
 * Plain data for one badge: names, rule type, several image URLs, a receive time, an order string
 * and a received flag.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class Badge implements Serializable {

	public String badegememe;

	public String ruletypename;

	public String badgeurl;

	public String smallbadgeurl;

	public String graybadgeurl;

	public String ruletype;

	public String badgename;

	public String receivetime;

	/**
	 * Held as text, so sorting by it as a String puts "10" before "9"; parse it before ordering.
	 */
	public String showorder;

	public boolean received;
}
