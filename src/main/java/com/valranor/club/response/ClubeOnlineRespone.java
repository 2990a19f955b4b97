/*
 * Response that carries a list of User entries on top of BaseRespone.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class ClubeOnlineRespone extends BaseRespone implements Serializable{

	public List<User> users;
}
