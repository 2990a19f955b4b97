/*
 * Serializable payload of a token and the paging strings lastid, pagesize and sinceid.
 */
package com.valranor.club.request;

import java.io.Serializable;

public class SysMessListRequest implements Serializable {
	public String access_token;
	public String lastid;
	public String pagesize;
	public String sinceid;
}
