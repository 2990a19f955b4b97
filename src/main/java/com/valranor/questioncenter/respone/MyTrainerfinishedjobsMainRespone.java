/*
 * Paged response of Finishedjob entries; the returned lastid is passed back to request the page
 * that follows.
 */
package com.valranor.questioncenter.respone;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class MyTrainerfinishedjobsMainRespone extends BaseRespone implements Serializable{

	public List<Finishedjob> finishedjobs;// 课程反馈列表
	public String lastid; // 最后一条数据id，取下一页使用
}
