/*
 * Serializable payload carrying a token, a device guid and lastid, pagesize and sinceid strings.
 */
package com.valranor.club.request;

import java.io.Serializable;

public class DeviceNoreadRequest implements Serializable {
	public String access_token;
	public String deviceguid;
	public String lastid;
	public String pagesize;
	public String sinceid;
	
}
