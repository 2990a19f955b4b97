/*
 * Paged response of OrderActionLog entries, with lastid marking where the next page starts.
 */
package com.valranor.questioncenter.respone;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class OrderActionLogsRespone extends BaseRespone implements Serializable {
	public String lastid;
	public List<OrderActionLog> logs;
}
