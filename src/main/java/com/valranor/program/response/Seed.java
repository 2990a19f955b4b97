/*
 * Seed counters: cycle, running days, meet and commit counts, and type.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class Seed extends BaseRespone implements Serializable {

    public String seed_cycle;
    public String seed_runningdays;
    public String seed_meet_count;
    /**
     * The only preset field, "0".
     */
    public String seed_progress = "0";
    public String seed_type;
    public String seed_commit_count;

}
