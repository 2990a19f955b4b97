/*
 * Serializable payload with token, club id and user id strings.
 */
package com.valranor.club.request;

import java.io.Serializable;

public class ScanDeviceRequest implements Serializable {
	public String access_token;
	public String clubid;
	public String userid;
	
}
