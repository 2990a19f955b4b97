/*
 * Response that adds one string count, usercnt, to BaseRespone.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class ClubOnlineUsersRespone extends BaseRespone implements Serializable{

	public String usercnt;
}
