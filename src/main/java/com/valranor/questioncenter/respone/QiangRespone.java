/*
 * Response about whether a question has been claimed: a title, the isresponse flag, the trainer
 * and user ids, and several time strings.
 */
package com.valranor.questioncenter.respone;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class QiangRespone extends BaseRespone implements Serializable{
	public String title;//标题
	public boolean isresponse;//是否有教练抢答   true:表示有教练抢答  false：表示没有教练抢答
	public String trainerid;//教练id
	public String taketime;//超时时间
	public String userlatesttime;//用户最后回复时间
	public String userid; 
	public String createtime; 
}
