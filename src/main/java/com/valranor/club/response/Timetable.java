/*
 * Serializable record of four strings for morning, noon, afternoon and evening.
 */
package com.valranor.club.response;

import java.io.Serializable;

public class Timetable implements Serializable {

	public String afternoon;
	public String evening;
	public String morning;
	public String noon;
}
