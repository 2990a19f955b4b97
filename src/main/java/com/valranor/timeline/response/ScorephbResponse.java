/*
 * Response with myrank and myscore strings and a list of Scorephb entries.
 */
package com.valranor.timeline.response;

import java.io.Serializable;
import java.util.List;

public class ScorephbResponse extends BaseRespone implements Serializable {

	public String myrank;

	public String myscore;

	public List<Scorephb> ranks;

}
