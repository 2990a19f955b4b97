/*
 * Response with feed id, content, time, type, picture, privacy and two comment counts. These match
 * the same-named String fields of HomeFeed.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class CreateEmoticonCommentResponse extends BaseRespone implements
		Serializable {

	public String feedid;

	public String content;

	public String feedtime;

	public String feedtype;

	public String picurl;

	public String privacy;

	public String commentmsgcount;

	public String commenttagcount;

}
