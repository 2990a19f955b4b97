/*
 * Carries the token, client version and client type as strings.
 */
package com.valranor.timeline.request;

import java.io.Serializable;

public class CheckUpdataRequest implements Serializable{
	public String access_token;
	public String cver;  // 1.0.0
	public String ctype; // 1(Android)
}
