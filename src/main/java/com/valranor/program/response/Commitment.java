/*
 * Two seed String fields with a nested Seed object; PostCheckinResponese and RelatedTasksResponse
 * both embed it.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class Commitment extends BaseRespone implements Serializable {

    public String seed_new_record;
    public String seed_new_cycle;
    public Seed seed;

}
