/*
 * Serializable BaseRespone subclass that carries a list of JobGaiyao entries in its jobs field.
 */
package com.valranor.makeprogram.respone;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class JobGaiyaoMainRespone extends BaseRespone implements Serializable {
	public List<JobGaiyao> jobs;
}
