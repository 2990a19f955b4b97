/*
 * Serializable payload with an access token and a user id, nothing more.
 */
package com.valranor.club.request;

import java.io.Serializable;

public class JoinclubRequest implements Serializable {
	public String access_token;
	public String userid;
	
}
