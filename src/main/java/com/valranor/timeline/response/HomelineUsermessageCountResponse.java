/*
 * Response with several new-item counts and following and follower counts, all held as strings,
 * plus a last_comment_user User. Parse counts before comparing them, since as strings "9" sorts
 * after "10".
 */
package com.valranor.timeline.response;

import com.valranor.club.response.User;

import java.io.Serializable;

public class HomelineUsermessageCountResponse extends BaseRespone implements
		Serializable {

	public String newpmcnt;
	
	public String newfanscnt;
	
	public String newcommentcnt;
	
	public String newtagcommentcnt;
	
	public String following_count;	
	
	public String follower_count;
	
	public User last_comment_user;
}
