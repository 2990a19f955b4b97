/*
 * Response with two count strings and the User referenced as last_user.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class SysMessCountRespone extends BaseRespone implements Serializable {

	public String newalertcnt;
	public String newclubusercnt;
	public User last_user;
}
