/*
 * Serializable payload with token, club id and device guid strings.
 */
package com.valranor.club.request;

import java.io.Serializable;

public class ScandevicetomessageRequest implements Serializable {
	public String access_token;
	public String clubid;
	public String deviceguid;
	
}
