/*
 * Flat history entry naming a Hiit block with its duration and task count, and the job and program
 * it belongs to.
 */
package com.valranor.program.response;

import java.io.Serializable;

public class SpecialHistoryHitts implements Serializable {

    public String hiitname;
    public String duration;
    public String taskcnt;
    public String hiittaskid;
    public String programid;
    public String jobid;
    public String jobname;

}
