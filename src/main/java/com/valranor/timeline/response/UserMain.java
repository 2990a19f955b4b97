/*
 * Pairs a User with an unreadcnt string; used as the elements of MyMessageUserListResopne.msguser.
 */
package com.valranor.timeline.response;

import com.valranor.club.response.User;

import java.io.Serializable;

public class UserMain extends BaseRespone implements Serializable {

	public User user;

	public String unreadcnt;

}
