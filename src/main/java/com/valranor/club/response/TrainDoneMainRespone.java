/*
 * Response with a lastid, a trainingcnt string and a list of TrainDoneusers entries.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class TrainDoneMainRespone extends BaseRespone implements Serializable{

	public String lastid;
	public String trainingcnt;
	public List<TrainDoneusers> users;
}
