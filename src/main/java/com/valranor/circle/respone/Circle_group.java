/*
 * Serializable group record, so it can travel as an Intent extra, with every field public.
 */
package com.valranor.circle.respone;

import com.valranor.club.response.User;

import java.io.Serializable;

public class Circle_group implements Serializable {
	/**
	 * In Cricle_foundAdapter, a value of "0" marks the entry as a section header.
	 */
	public String groupid;
	public String groupicon;
	public String groupname;
	public String newfeedcnt;
	
	
	public User user;
	public String createtime;
	public String feedcnt;
	public String favusercnt;
	public String coverimg;
	public String memo;
	public boolean closed;
	public boolean isjoin;
	public String jointime;
	public String reason;
}
