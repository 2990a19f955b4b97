/*
 * Response with a lastid and a msguser list of UserMain entries, each a User plus unreadcnt.
 */
package com.valranor.timeline.response;

import java.io.Serializable;
import java.util.List;

public class MyMessageUserListResopne extends BaseRespone implements
		Serializable {

	public String lastid;

	public List<UserMain> msguser;

}
