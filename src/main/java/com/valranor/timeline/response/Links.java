/*
 * Pairs a helpurl string with a helpname string and has no behaviour.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class Links implements Serializable {

	public String helpurl;

	public String helpname;

}
