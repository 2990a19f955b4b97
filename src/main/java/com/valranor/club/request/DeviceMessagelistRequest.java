/*
 * Serializable payload with a token, a device guid and three paging strings: lastid, pagesize and
 * sinceid.
 */
package com.valranor.club.request;

import java.io.Serializable;

public class DeviceMessagelistRequest implements Serializable {
	public String access_token;
	public String deviceguid;
	public String lastid;
	public String pagesize;
	public String sinceid;
	
}
