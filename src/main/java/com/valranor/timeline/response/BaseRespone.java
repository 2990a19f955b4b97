/*
 * Shared base holding two error strings that every subclass inherits as they are.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class BaseRespone implements Serializable {

	/**
	 * Held as a String, so compare codes with equals rather than ==.
	 */
	public String error_code;

	public String error_reason;

}
