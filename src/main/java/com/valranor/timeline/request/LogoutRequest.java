/*
 * Carries just the access token, as a serializable request body.
 */
package com.valranor.timeline.request;

import java.io.Serializable;

public class LogoutRequest implements Serializable {
	public String access_token;

}
