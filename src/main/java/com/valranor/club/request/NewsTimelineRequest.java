/*
 * Serializable payload for a club: a token, a club id, two hide flags and paging values, every one
 * a string, so even the flags are text rather than booleans.
 */
package com.valranor.club.request;

import java.io.Serializable;

public class NewsTimelineRequest implements Serializable {
	public String access_token;
	public String clubid;
	public String hidecomment;
	public String hidetagcomment;
	public String pagesize;
	public String sinceid;
	
}
