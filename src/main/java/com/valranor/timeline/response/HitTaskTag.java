/*
 * One task tag: category id, name, note, feed count, snapshot and video URL strings.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class HitTaskTag extends BaseRespone implements Serializable {

	public String task_categoryid;

	public String name;

	public String note;

	public String feedcnt;

	public String snapshot;

	public String videourl;
}
