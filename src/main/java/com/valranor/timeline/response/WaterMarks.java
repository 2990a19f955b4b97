/*
 * Groups WaterMarkPicInfo entries under one catname string.
 */
package com.valranor.timeline.response;

import java.util.List;

public class WaterMarks {
	public String catname;
	public List<WaterMarkPicInfo> pics;
}
