/*
 * Response adding a single response string to the inherited error fields, the same shape as
 * CheckmailMainResponse.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class UnfollowerResponse extends BaseRespone implements Serializable {
	public String response;
}
