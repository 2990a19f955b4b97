package com.valranor.questioncenter.respone;

import com.valranor.club.response.User;

import java.io.Serializable;

public class MyPrivateTrainer implements Serializable{
	public String orderid;//服务id
	public String orderidstring; // 服务id字符串
	public User trainer;//教练信息
	public String ordername;// 服务名称
	public String servicestat; // 服务状态（1=已创建，2=扫码成功，3=已支付，4=已确定，5=服务中，6=服务已结束，9=过期（最终状态））
	public String statmsg; // 扫码，支付金额（0表示免费，大于0表示真实金额），下单时间，确认时间
	public String servicestartdate; // 用户开始服务的时间（只开始服务的时候有）
	public String serviceenddate;//结束时间 
	public String coverimgurl; // 课程封面
	public String lessonnumber;// 第几次课程
	public String trainingday; // 训练日
	public String timeout;// 超过时间
	public String unreadmsg;// 消息
	public String lessontime; // 课程时间
	public String leftdays;// 剩余天数
	public String timetable; // 是否有课程表
	public String finishlessonscnt;// 已完成训练数
	public String orderlessonscnt; // 总训练课数
	public OrderActionLog latestlog;//最近点评的数值
	public String deadline;//系统当前服务到期时间
	public String iscommented; // 是否给学员评论
	public String subtitle; // 课程的副标题
	public String unreadtrainingfeedid;// 未读的训练反馈id
	public String lessonsnapshot; // 课程快照
}
