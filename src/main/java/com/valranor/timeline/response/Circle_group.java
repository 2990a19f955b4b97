/*
 * One group record: ids, names, image URLs, counts held as strings, a User, a join time and two
 * flags. It extends BaseRespone, so each list element also carries its own error fields.
 */
package com.valranor.timeline.response;

import com.valranor.club.response.User;

import java.io.Serializable;

public class Circle_group extends BaseRespone implements Serializable {

	public String groupid;

	public String iconurl;

	public String groupname;

	public String reason;

	public String memo;

	public String createtime;

	public String groupicon;

	public String coverimg;

	public String feedcnt;

	public String favusercnt;

	public String newfeedcnt;

	public User user;

	public String jointime;

	/**
	 * Both flags start false on a new instance.
	 */
	public boolean closed;
	
	public boolean isjoin;

}
