/*
 * One String response field on top of BaseRespone, with no logic of its own.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class ResetprocessResponse extends BaseRespone implements Serializable {

    public String response;

}
