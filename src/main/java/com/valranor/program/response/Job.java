/*
 * One job within a program: identity through jobid, programid, name and jobname, state strings
 * such as active, finished and unlock, counters, charity links, timing, and nested Task and Hiit
 * lists. All values are Strings; level starts at "1", lessons and progress at "0".
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.ArrayList;

public class Job extends BaseRespone implements Serializable {

    public String lastid;
    public String jobname;
    public String name;
    public String active;
    public String finished;
    public String level = "1";
    /**
     * A caller dividing progress by lessons must handle this default "0".
     */
    public String lessons = "0"; //the number of lessons in this job
    public String progress = "0";//progress is the number of trained lessons in this job

    /**
     * Separate from timescope below; each field is assigned on its own.
     */
    public String time_scope;

    public String programid;
    public String timescope;
    public String description;
    public String posterurl;
    public String charity_name;
    public String charity_badge_url;
    public String charity_detail_url;
    public String mkttag;

    public String jobid;

    public String stars;
    public String calorie_consume;
    public String weight_consume;
   public ArrayList<Task> tasks;
    public ArrayList<Hiit> hiits;
    public String jobtype;
    public String iconname;

    public String time_consume;
    public String last_training_time;
    public String starttime;
    public String trainingcount;

    public String unlock;
    public String exp;


}
