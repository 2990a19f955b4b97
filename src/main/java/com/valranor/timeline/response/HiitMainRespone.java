/*
 * Response listing HiitUser entries with totaluser, totalcnt and lastid strings plus the error
 * fields.
 */
package com.valranor.timeline.response;

import java.io.Serializable;
import java.util.List;

public class HiitMainRespone extends BaseRespone implements Serializable {

	public String totaluser;

	public String totalcnt;

	public String lastid;

	public List<HiitUser> users;
}
