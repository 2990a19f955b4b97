/*
 * One timetable day: the lesson number, date, weekday and two boolean flags about training.
 */
package com.valranor.questioncenter.respone;

import java.io.Serializable;

public class TimetableItem implements Serializable{
	public String lessonnumber;// 第几节课
	public String date; // 日期
	public String week; // 星期
	public boolean training;
	/**表示是否需要训练*/
	public boolean trainingday;
}
