/*
 * Paged response of CoachStudent entries; the lastid it returns goes into the next request's
 * lastid to fetch the following page.
 */
package com.valranor.questioncenter.respone;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class CoachStudentMainRespone extends BaseRespone implements Serializable {
	public String lastid;// 最后一条数据的ID，取下一页使用
	public List<CoachStudent> users;// 学员信息列表
}
