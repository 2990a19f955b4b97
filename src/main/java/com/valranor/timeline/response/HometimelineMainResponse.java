/*
 * Response with sinceid, lastid, a HomeFeed list, an isjoin flag and an ownerid string.
 */
package com.valranor.timeline.response;

import java.io.Serializable;
import java.util.List;

public class HometimelineMainResponse extends BaseRespone implements
		Serializable {

	public String sinceid;

	public String lastid;

	public List<HomeFeed> feeds;
	
	public boolean isjoin;

	public String ownerid;
}
