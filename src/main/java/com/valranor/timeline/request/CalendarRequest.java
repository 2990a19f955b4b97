/*
 * Carries the token, user, club, year and month, all as strings, for one request.
 */
package com.valranor.timeline.request;

import java.io.Serializable;

public class CalendarRequest implements Serializable{
    public String access_token;
    public String userid;
	public String clubid;
    public String year; // "",
    public String month; // "",
}
