/*
 * Serializable payload that declares a token, a feed id and a comment count as three strings on
 * one line.
 */
package com.valranor.club.request;

import java.io.Serializable;

public class MessageDetatilRequest implements Serializable {
	public String access_token,feedid,commentcount;
}
