package com.valranor.questioncenter.respone;

import com.valranor.club.response.User;

import java.io.Serializable;

public class Question implements Serializable{
	public String questionid;//问题id
	public String titleid;//标题id
	public String poster;//用户id
	public String title;//标题
	public String tag;//标签
	public String content;//内容
	public String createtime;//发帖时间
	public String detailurl;//详情地址
	public String posterurl;//用户头像地址
	public String questiontitle;//问题标题
	public User user;//用户信息
	public String programid;//课程id
	public String programname;//课程名称
	public String user_birth;//用户生日
	public String usercomment;// 评论内容
	public String taketime; // 答题耗时
	public String trainerunreadcnt; // 教练未读消息
	public User trainer; // 教练的信息
	public String trainerlatesttime; // 教练最近回复时间
	public String editortime; // 抢答时间
	public String editortitle; //抢答标题
	public String userunreadcnt; // 用户未读消息
	public boolean isresponse;//是否有教练抢答   true:表示有教练抢答  false：表示没有教练抢答
}
