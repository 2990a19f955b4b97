/*
 * Holds the token, group, paging cursors and comment display switches for a timeline page request,
 * all kept as strings.
 */
package com.valranor.timeline.request;

import java.io.Serializable;

public class HometimelineRequest implements Serializable{
	public String access_token;
	public String groupid;
	public String lastid;    // "",
	public String sinceid;    // ""
	public String hidecomment;  // "0"
	public String cmtcnt;   // "3"
	public String hidetagcomment; // "0"
	public String pagesize;
}
