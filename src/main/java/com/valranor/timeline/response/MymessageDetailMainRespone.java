/*
 * Response for a message list: sinceid and lastid, a user and a trainer each given as an id string
 * plus a User, a list of MymessageDetailRespone messages, and a thankable flag.
 */
package com.valranor.timeline.response;

import com.valranor.club.response.User;

import java.io.Serializable;
import java.util.List;

public class MymessageDetailMainRespone extends BaseRespone implements
		Serializable {

	public String sinceid;

	public String lastid;

	public String userid;

	public User user;

	public String trainerid;

	public User trainer;

	public List<MymessageDetailRespone> msgs;

	public boolean thankable;

}
