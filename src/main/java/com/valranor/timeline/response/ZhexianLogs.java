package com.valranor.timeline.response;

import java.io.Serializable;

/**
 * One weight log entry: the weight and its day.
 */
public class ZhexianLogs implements Serializable {

	public String weight;

	public String day;
}
