/*
 * One message: text, time, an isread string, and to and from strings.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class MymessageDetailRespone implements Serializable {

	public String msg;

	public String msgtime;

	public String isread;

	public String to;

	public String from;

}
