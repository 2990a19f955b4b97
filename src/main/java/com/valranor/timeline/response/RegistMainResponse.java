/*
 * Response with userid, token and a nested TimelineUserprofileMainResponse, matching LoginResponse
 * field for field.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class RegistMainResponse extends BaseRespone implements Serializable {

	public String userid;
	public String token;
	
	public TimelineUserprofileMainResponse profile;
}
