/*
 * Holds a join flag, poster URL, title, content, ack URL, joined count and stat string, atop the
 * base response.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class W4yInfoResponse extends BaseRespone
implements Serializable {

	public boolean win4youth_join;
	public String posterurl;
	public String title;
	public String content;
	public String ackurl;
	public String joinedcnt;
	public String stat;
}
