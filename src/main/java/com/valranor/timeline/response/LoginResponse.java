/*
 * Response with userid, token and a nested TimelineUserprofileMainResponse; RegistMainResponse has
 * the same fields.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class LoginResponse extends BaseRespone implements Serializable {

	public String userid;

	public String token;

	public TimelineUserprofileMainResponse profile;

}
