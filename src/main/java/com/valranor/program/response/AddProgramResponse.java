/*
 * Single-field result holder: one String response on top of the BaseRespone base, serializable.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class AddProgramResponse extends BaseRespone implements Serializable {

    public String response;

}
