/*
 * Serializable BaseRespone subclass that carries a single Program object in its program field.
 */
package com.valranor.makeprogram.respone;

import com.valranor.program.response.Program;
import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class MpProgram extends BaseRespone implements Serializable {
	public Program program;
}
