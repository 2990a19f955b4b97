package com.valranor.questioncenter.respone;

import java.io.Serializable;

public class MylessonsJob implements Serializable{

	public String jobid;//训练id(唯一)
	public String hiittaskid; //训练表编号
	public String name;//课程名称
	public String description;//描述
	public String updatetime;//上次更新时间 
	public String programid;//课程编号 
	public String taskcnt;//任务数（有多少个训练，和热身！）
	public String duration; //持续训练时间
	public String methodcnt;//动作数量(包括热身动作)
	public String updated;//1表示更新，0表示没有更新
	public String calories;// 卡路里
}
