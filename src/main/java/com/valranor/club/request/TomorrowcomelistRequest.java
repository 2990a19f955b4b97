/*
 * Serializable payload with a token, a club id, checked and day values and two paging strings, all
 * left as unparsed text.
 */
package com.valranor.club.request;

import java.io.Serializable;

public class TomorrowcomelistRequest implements Serializable {
	public String access_token;
	public String checked;
	public String clubid;
	public String day;
	public String lastid;
	public String pagesize;
	
	
}
