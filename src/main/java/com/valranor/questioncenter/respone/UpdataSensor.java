package com.valranor.questioncenter.respone;

import java.io.Serializable;

public class UpdataSensor implements Serializable{
	public String sensorid; // 体征id
	public String sensortype; // 体征类型 1 实际值 2 枚举 4 视频
	public String sensorvalue; // 体征数据
	public String enumvalue; // 训练情绪 难受写 4 累 写 3 好 写 2 很好 写 1
	public String taskid; // 任务id
	public String taskidx; // 任务索引
}
