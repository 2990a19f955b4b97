/*
 * Serializable payload holding only an access token and a club id.
 */
package com.valranor.club.request;

import java.io.Serializable;

public class ClubRequest implements Serializable {
	public String access_token;
	public String clubid;
	
}
