/*
 * Response adding one response string to the inherited error fields.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class CheckmailMainResponse extends BaseRespone implements Serializable {

	public String response;
}
