/*
 * Holds a list of TrainingHallComment entries together with sinceid and seen strings, atop the
 * base response.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class TrainingHallCommentsResponse extends BaseRespone
implements Serializable {
	public List<TrainingHallComment> comments;
	public String sinceid;
	public String seen;
}
