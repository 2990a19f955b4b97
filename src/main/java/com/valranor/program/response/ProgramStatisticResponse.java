/*
 * Aggregate counts for one program, aerobic and anaerobic figures, lessons, jobs and levels, all
 * as Strings, plus a list of Device entries.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class ProgramStatisticResponse extends BaseRespone implements Serializable {

    public String anaerobic_weight;
    public String lessons_cnt;
    public String aerobic_cnt;
    public String anaerobic_cnt;
    public String jobs_cnt;
    public String level_cnt;
    public String programid;
    public String anaerobic_groups;
    public String aerobic_time;

    public List<Device> devices;

}
