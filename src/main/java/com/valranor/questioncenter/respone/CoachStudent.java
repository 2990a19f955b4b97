/*
 * One student entry as seen by a coach: the student's User, plus join, task-count, training and
 * program details, each held as a String.
 */
package com.valranor.questioncenter.respone;

import com.valranor.club.response.User;

import java.io.Serializable;

public class CoachStudent implements Serializable{
	public User user;
	public String joindate;// 加入时间
	public String donejobcnt;// 完成任务数 
	public String trainingcount;// 训练次数
	public String lasttrainingtime;// 上次训练时间
	public String programid; // 课程编号
	public String programname;// 课程名称
}
