/*
 * Response holding one ZhexianLogs object in log, beside the error fields.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class UpdateWeightRespone extends BaseRespone implements Serializable {
	public ZhexianLogs log;
}
