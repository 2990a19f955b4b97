/*
 * Response with sinceid and lastid strings and a list of UserMess entries.
 */
package com.valranor.timeline.response;

import java.io.Serializable;
import java.util.List;

public class UserMessageNoReadListRespone extends BaseRespone implements
		Serializable {

	public String sinceid;

	public String lastid;

	public List<UserMess> msgs;

}
