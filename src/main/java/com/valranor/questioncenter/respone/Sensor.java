package com.valranor.questioncenter.respone;

import java.io.Serializable;

public class Sensor implements Serializable{
	public String sid;				// 属性ID
	public String title;			// 属性标题
	public String subtitle;	// 属性摘要
	public String sensorname;		// 属性名称
	public String sensoridx;			// 属性代码
	public String maxvalue;			// 上限
	public String minvalue;			// 下限
	public String valuename;	// 数值单位
	public String valuecategory;		// 分类字符串，由分号分割
	public String iconurl;// 图标地址
	public String imgurl;		// 数据文件的下载地址
	public String sensortype;// 1=非枚举量数值记录，2=枚举量数值记录，3=本状态与基础状态对比，4=上传附件类数值记录（例如体测）
	public String enumvalues;	// 枚举信息。例如：训练情绪，1非常好 2好  3中  4累。如果 sensortype 为 2 的时候存在该字段
	public String digest; // 摘要
	public String detailurl; // 详情地址
	public String enumname;// 枚举名称
	/** 服务id，只有训练的时候该字段才有值 */
	public String hiitidx; 
	/** 这节课中有的体征对应的id */
	public String taskid; 
	public String taskidx; 
}
