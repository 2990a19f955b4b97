/*
 * Response with a lastid string and a list of User entries in users.
 */
package com.valranor.timeline.response;

import com.valranor.club.response.User;

import java.io.Serializable;
import java.util.List;

public class JoinedPeopleMainRespone extends BaseRespone implements Serializable {

	public String lastid;

	public List<User> users;
}
