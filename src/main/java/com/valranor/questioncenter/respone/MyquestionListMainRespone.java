/*
 * Paged list of Question entries; the two countdowns are ints, so an instance that never sets them
 * holds zero, which their comments treat as nothing to show.
 */
package com.valranor.questioncenter.respone;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class MyquestionListMainRespone extends BaseRespone implements Serializable {
	public List<Question> questions;//问题列表
	public int closetimeout;//结束提醒的时间戳(表示该问题剩余多少秒，如果是0则不用显示)
	public int taketimeout;//教练抢答结束的时间戳(表示该问题剩余多少秒，如果是0则不用显示)
	public String lastid;//返回最后一条的ID，方便取下一页
	public String tags; // 问题标签

}
