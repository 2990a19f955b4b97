/*
 * Response with many independent fields: url and html strings, count strings, descriptive strings
 * such as difficulty and equipments, order ids, two flags and an Award list. Fields never set stay
 * null and both booleans stay false, so callers must null-check whichever fields they read.
 */
package com.valranor.timeline.response;

import com.valranor.program.response.Award;

import java.io.Serializable;
import java.util.List;

public class SucessResponse extends BaseRespone implements Serializable {

	public String url;

	public String html;

	public String totalcnt;

	public String leftcnt;

	public String tags;

	public String purpose;

	public String difficulty;

	public String usercnt;

	public String bonus;

	public String body;

	public String equipments;

	public String templateid;

	public String caption;

	public String bodypart;

	public String bodyposition;

	public String response;

	public boolean hasbonus;

	public String orderid;

	public String orderidstring;

	public boolean needrebind;

	public List<Award> awards;
}
