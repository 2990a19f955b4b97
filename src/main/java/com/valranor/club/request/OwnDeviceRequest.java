/*
 * Serializable payload holding an access token and a user id.
 */
package com.valranor.club.request;

import java.io.Serializable;

public class OwnDeviceRequest implements Serializable {
	public String access_token;
	public String userid;
	
}
