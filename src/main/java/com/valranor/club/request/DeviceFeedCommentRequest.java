/*
 * Serializable payload naming a feed by its id, with lastid and pagesize paging values, all as
 * strings.
 */
package com.valranor.club.request;

import java.io.Serializable;

public class DeviceFeedCommentRequest implements Serializable {
	public String access_token;
	public String feedid;
	public String lastid;
	public String pagesize;
	
}
