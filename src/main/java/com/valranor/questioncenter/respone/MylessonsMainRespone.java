/*
 * Response that adds a list of Mylessons entries to the fields it inherits from BaseRespone.
 */
package com.valranor.questioncenter.respone;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class MylessonsMainRespone extends BaseRespone implements Serializable {
	public List<Mylessons> lessons; // 訓練作业列表
}
