package com.valranor.questioncenter.respone;

import java.io.Serializable;

public class MylessonsAnalyasisSensors implements Serializable {
	
	public Sensor sensor;	// 体征的基础属性，包括 描述、计算规则等
	public String sensorvalue;			// 当 sensortype 为 1 时，这个字段有值，表示记录的数值
	public String enumvalue;		// 当 sensortype 为 2 时，这个字段有值，表示记录的枚举量
	public String basevalue; // 当 sensortype 为 3 时，这个字段有值，表示对比的基础数值
	public String valueimg; // 当 sensortype 为 4 时，这个字段有值，数据文件的下载地址
}
