/*
 * Response holding a list of SysMessage entries with lastid and sinceid paging strings.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class SysMessListRespone extends BaseRespone implements Serializable{

	public String lastid;
	public String sinceid;
	public List<SysMessage> msgs;
}
