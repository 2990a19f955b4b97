package com.valranor.questioncenter.request;

import java.io.Serializable;

public class TrainerStudentRequest implements Serializable{
	public String access_token;// 用户登录口令
	public String trainerid;// 教练id 
	public String pagesize;// 每页返回条数
	public String lastid;// 当前页最后一条数据id，第一次为空字符或者“0”
	public String filter;// 可选，过滤变量
	public String gender;// 可选，0=全部数据，1 =男性，2 =女性
}
