/*
 * Record of one action within a lesson: the planned count and time beside the logged ones, plus
 * media links and task indexes.
 */
package com.valranor.questioncenter.respone;

import java.io.Serializable;

public class MylessonsTrainingLog implements Serializable{
	public String videourl;// 视频地址
	public String snapshot; // 快照
	public String catname;
	public String taskcatid;
	public String trainingcnt; // 重复次数
	public String trainingcntlog; // 实际完成次数
	public String trainingtime; // 训练时间
	public String trainingtimelog; // 实际完成时间（秒）
	public String taskidx;
	public String taskid; 
	public String hiitidx;
	
}
