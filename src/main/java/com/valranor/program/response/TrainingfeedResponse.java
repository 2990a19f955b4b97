/*
 * Holds a list of HomeFeed items plus a lastid string, extending the shared base response.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;
import com.valranor.timeline.response.HomeFeed;

import java.io.Serializable;
import java.util.List;

public class TrainingfeedResponse extends BaseRespone
implements Serializable {

	public String lastid;
	public List<HomeFeed> feeds;
}
