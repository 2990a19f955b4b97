/*
 * Response gathering the analysis of one lesson: the student and trainer, the Lesson, its
 * Trainingstat summary, the sensor readings, the coach's MylessonsComment and the per-action
 * MylessonsTrainingLog entries.
 */
package com.valranor.questioncenter.respone;

import com.valranor.club.response.User;
import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class MylessonsAnalyasisMainRespone extends BaseRespone implements Serializable{

	public User student;	// 学员信息
	public User trainer;	// 教练信息
	public Lesson lesson;// 课程信息
	public Trainingstat trainingstat; // 训练统计信息 
	public List<MylessonsAnalyasisSensors> sensors;// 体征信息（体征的值显示什么由 sensortype 决定）
	public MylessonsComment comment; // 教练点评信息
	public List<MylessonsTrainingLog> traininglog; // 动作训练记录
}
