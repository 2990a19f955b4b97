/*
 * Serializable payload pairing a token and a club id with lastid, pagesize and sinceid paging
 * values, all held as text.
 */
package com.valranor.club.request;

import java.io.Serializable;

public class ClubGetOnlineRequest implements Serializable {
	public String access_token;
	public String clubid;
	public String lastid;
	public String pagesize;
	public String sinceid;
}
