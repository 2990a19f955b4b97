/*
 * Response with lastid, like-count and new-user-count strings and one User.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class TomorrownewestResponse extends BaseRespone implements Serializable{

	public String lastid;
	public String likecnt;
	public String new_user_cnt;
	public User user;
}
