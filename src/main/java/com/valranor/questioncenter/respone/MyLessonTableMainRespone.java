/*
 * Response for a lesson timetable: a list of TimetableItem days, plus two primitive flags that
 * stay false unless they are set.
 */
package com.valranor.questioncenter.respone;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class MyLessonTableMainRespone extends BaseRespone implements Serializable{

	public List<TimetableItem> timetable; //课程表列表
	public boolean extensionrequest;//是否可以申请延期
	public boolean studentdelay; //是否延期中
}
