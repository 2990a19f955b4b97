/*
 * One related task: identity, demo and local video, note, difficulty, type and timing, plus String
 * fields for each body area from shoulder to heartlung.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class RelatedTask extends BaseRespone implements Serializable {

    /**
     * Preset to "0", as is group_interval, so these read as zero until assigned; the body-area
     * fields have no default.
     */
    public String cooling_hours = "0";
    public String power_point = "0";

    public String task_categoryid;
    public String name;
    public String demo_url;
    public String local_video;
    public String note;

    public String catelogid;
    public String last_training_time;


    public String difficulty;

    public String task_type;
    public String taskid;
    public String group_interval = "0";


    public String shoulder;
    public String upperarm;
    public String chest;
    public String back;
    public String thigh;
    public String crus;
    public String belly;
    public String butt;
    public String forearm;
    public String waist;
    public String heartlung;
}
