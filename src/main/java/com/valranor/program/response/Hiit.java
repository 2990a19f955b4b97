/*
 * One Hiit block: strength, difficulty, duration and calorie values, an optional ReportSensor,
 * video URLs and snapshots for before and after, per-user counts and timing, notes and voice
 * memos, and the Task list it contains. Numbers are kept as Strings, and several start as "0" so
 * they read as zero rather than null until assigned.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class Hiit extends BaseRespone implements Serializable {

    public String methodcnt;
    public String strength = "0";
    public String difficulty = "0";
    public String duration = "0";
    public String calories = "0";
    public ReportSensor reportsensor;
    public String taskcatid;
    public String bonus; // 训练完获得的淬炼值
    public String intensity;
    public String powerconsume;
    public String taskcnt;

    public String hiitname;
    public String hiittaskid;
    public String presnapshot;
    public String prevideourl;
    public String postsnapshot;
    public String postvideourl;
    public String task_training_count = "0";
    public String calorie_consume = "0";
    public String iscanceled = "0";//0正常完成，1中途退出
    public String time_consume = "0";
    public String last_training_time = "0";
    public String tasknote;//训练前推荐的备注
    public String quantity;
    public String totaltime;
    public String prememo; //练前语音备注
    public String postmemo; //练后语音备注

    /**
     * Tasks inside this block; Job also keeps a Hiit list, so a job nests Hiit entries that in
     * turn nest Task entries.
     */
    public List<Task> task;

}
