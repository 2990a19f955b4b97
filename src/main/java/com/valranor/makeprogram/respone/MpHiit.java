/*
 * Serializable BaseRespone subclass that carries a single Hiit object in its hiits field.
 */
package com.valranor.makeprogram.respone;

import com.valranor.program.response.Hiit;
import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class MpHiit extends BaseRespone implements Serializable {
	public Hiit hiits;
}
