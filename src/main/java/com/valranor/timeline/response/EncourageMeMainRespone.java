/*
 * Response with totaluser, totalcnt, lastid and a HiitUser list; its fields are the same as
 * HiitMainRespone's.
 */
package com.valranor.timeline.response;

import java.io.Serializable;
import java.util.List;

public class EncourageMeMainRespone extends BaseRespone implements Serializable {

	public String totaluser;

	public String totalcnt;

	public String lastid;

	public List<HiitUser> users;

}
