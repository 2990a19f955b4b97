/*
 * Serializable payload with a token, a club id and a lastid string.
 */
package com.valranor.club.request;

import java.io.Serializable;

public class TomorrownewestRequest implements Serializable {
	public String access_token;
	public String clubid;
	public String lastid;
	
}
