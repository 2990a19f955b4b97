/*
 * Response with a lastid string and a list of Win4YouthFeed records.
 */
package com.valranor.timeline.response;

import java.io.Serializable;
import java.util.List;

public  class Win4YouthFeedMainRespone extends BaseRespone implements Serializable {

	public String lastid;

	public List<Win4YouthFeed> feeds;
}
