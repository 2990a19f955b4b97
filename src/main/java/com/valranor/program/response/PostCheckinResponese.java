/*
 * Check-in result: a checkincnt String and the nested Commitment with its Seed.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class PostCheckinResponese extends BaseRespone implements Serializable {

    public String checkincnt;
    public Commitment commitment;

}
