/*
 * Response with lastid and sinceid paging strings and a list of Vipuser entries.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class VipuserlistRespone extends BaseRespone implements Serializable{

	public String lastid;
	public String sinceid;
	public List<Vipuser> users;
}
