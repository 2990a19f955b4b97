/*
 * Serializable holder for an access token and a group id.
 */
package com.valranor.circle.request;

import java.io.Serializable;

public class CircleDetailRequest implements Serializable {
	public String access_token;
	public String groupid;
}
