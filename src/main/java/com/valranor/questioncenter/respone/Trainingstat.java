package com.valranor.questioncenter.respone;

import java.io.Serializable;

public class Trainingstat implements Serializable{

	public String totaltime; // 训练总时间
	
	public String trainingfeeling;//表示这节课从消耗的时间和热量等判断出的一个情绪 例如：训练情绪，1非常好 2好  3中  4累
	
	public String complete; //这个是训练百分比
	
}
