/*
 * Carries an access token and an author id as a serializable request payload.
 */
package com.valranor.club.request;

import java.io.Serializable;

public class ClubCoachRequest implements Serializable {
	public String access_token;
	public String authorid;
	
}
