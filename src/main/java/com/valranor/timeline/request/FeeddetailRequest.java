/*
 * Holds the token, feed id and comment count, all strings, for one request.
 */
package com.valranor.timeline.request;

import java.io.Serializable;

public class FeeddetailRequest implements Serializable{
	public String access_token;
	public String feedid;
	public String commentcount;    // "20"
}
