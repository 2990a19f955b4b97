/*
 * One String response field on top of BaseRespone, with no defaults or logic.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class EnterTrainingHallResponse extends BaseRespone implements Serializable {

    public String response;

}
