package com.valranor.questioncenter.respone;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class StudentStatusRespone extends BaseRespone implements Serializable{

	public String trainingcnt; //	 训练次数
	public String timeconsume;	// 训练耗时
	public String lasttrainingtime;// 上次训练时间
	public String programs; // 正在参加的课程(“:” 区分初级版本和中级版本, 多个课程用分号分割" : " 前面表示最后学习版本 " : " 后面表示当前版本(可能有分号)
}
