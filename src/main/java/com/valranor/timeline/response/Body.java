/*
 * Ten named string fields with no logic, reused three times by UserbodystatResponse; parse a value
 * before any arithmetic.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class Body implements Serializable {

	public String belly;

	public String waist;

	public String heartlung;

	public String chest;

	public String arm;

	public String shoulder;

	public String back;

	public String crus;

	public String butt;

	public String thigh;

}
