/*
 * Serializable BaseRespone subclass that carries a single Task object in its task field.
 */
package com.valranor.makeprogram.respone;

import com.valranor.program.response.Task;
import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class MpTask extends BaseRespone implements Serializable {
	public Task task;
}
