/*
 * One picture entry: id, icon URL, position, picture URL and a withoutbg flag.
 */
package com.valranor.timeline.response;

public class WaterMarkPicInfo {
	public String watermarkid;
	public String iconurl;	
	public String position;
	public String picurl;
	public boolean withoutbg;
}
