package com.valranor.questioncenter.respone;

import java.io.Serializable;

public class Lesson implements Serializable{
	public String hiittaskid; //训练表编号 
	public String hiitname;//名称
	public String difficulty;// 1=简单，4=困难
	public String quantity;
	public String ordername;//课程名
	public String lessonnumber;//第几节课id
	public String methodcnt;//动作数（有多少动作！）
	public String taskcnt;// 任务数（有多少个训练，和热身！）
	public String duration; // 持续训练时间
	public String totaltime; // 课程持续时间
	public String intensity;
	public String trainingtime;// 训练时间
	public String studentcommented; // 学员是否给教练评论
}
