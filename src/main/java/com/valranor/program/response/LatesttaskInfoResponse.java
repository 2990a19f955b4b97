/*
 * Latest figures for one task: max and average reps and weight, calories, sets, reps and timing,
 * each preset to "0" so a new instance reads zero; task_categoryid and task_type have no default
 * and start null.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class LatesttaskInfoResponse extends BaseRespone implements Serializable {

    public String max_reps = "0";
    public String max_weight = "0";
    public String calorie = "0";
    public String average_weight = "0";
    public String average_reps = "0";
    public String sets = "0";
    public String reps = "0";
    public String time_consume = "0";
    public String last_training_time = "0";
    public String task_categoryid;
    public String task_type;

}
