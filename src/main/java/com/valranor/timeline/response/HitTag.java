/*
 * One tag record with id, name, description, cover image, isoffical and feed count strings, plus
 * inherited error fields.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class HitTag extends BaseRespone implements Serializable {

	public String tagid;

	public String tagname;

	public String description;

	public String coverimg;

	public String isoffical;

	public String feedcnt;

}
