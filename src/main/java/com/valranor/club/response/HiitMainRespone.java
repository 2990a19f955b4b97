/*
 * Response with totaluser and totalcnt counts, a lastid paging string and a list of HiitUser
 * entries.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class HiitMainRespone extends BaseRespone implements Serializable{

	public String totaluser;
	public String totalcnt;
	public String lastid;
	public List<HiitUser> users;

}
