/*
 * Serializable payload pairing an access token with a friend id.
 */
package com.valranor.club.request;

import java.io.Serializable;

public class SocialRequest implements Serializable {
	public String access_token;
	public String friendid;
	
}
