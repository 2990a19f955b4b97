package com.valranor.questioncenter.respone;

import java.io.Serializable;

public class Finishedjob implements Serializable{

	public String jobid;// 课程id
	public String jobname;// 课程名称
	public String lessonnumber;// 第几节课id
	public String trainingtime;// 训练时间 
	public String trainingfeedid;// 训练反馈id
	public String trainingfeel;// 课程反馈底下内容
	public String timeconsume;// 训练总时间
	public String finishpercent;// 完成学员的进度条
	public String iscommented; // 是否给学员评论
	public String hiittaskid;// 是否教练开课id（有id表示有课程，没有id表示无课程）
	public String studentcommented;// 学员是否给教练评论（true=已评论，false=未评论）
}
