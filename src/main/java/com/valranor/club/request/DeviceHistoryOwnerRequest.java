/*
 * Serializable payload for one device guid, with lastid, pagesize and sinceid paging values kept
 * as unchecked strings.
 */
package com.valranor.club.request;

import java.io.Serializable;

public class DeviceHistoryOwnerRequest implements Serializable {
	public String access_token;
	public String deviceguid;
	public String lastid;
	public String pagesize;
	public String sinceid;
}
