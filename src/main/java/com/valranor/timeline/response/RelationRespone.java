/*
 * Response with a relation string and an ismember flag that starts false.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class RelationRespone extends BaseRespone implements Serializable {

	public String relation;
	
	public boolean ismember;
	
}
