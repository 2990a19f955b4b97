/*
 * Paged response of MyPrivateTrainer entries, with lastid marking the last one so more can be
 * fetched.
 */
package com.valranor.questioncenter.respone;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class myPrivateTrainerMainRespone extends BaseRespone implements Serializable{

	public List<MyPrivateTrainer> trainers;//我的教练列表
	public String lastid;//最后一条id

}
