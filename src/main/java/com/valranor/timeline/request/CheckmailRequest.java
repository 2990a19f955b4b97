/*
 * Holds only an email address as a serializable request body.
 */
package com.valranor.timeline.request;

import java.io.Serializable;

public class CheckmailRequest implements Serializable{
	public String email;
}
