/*
 * Names the next lesson by jobid, programid and lessonnumber, and carries its Hiit block and a
 * list of TrainerVideo entries.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class NextLessonDetailMainRespone extends BaseRespone implements Serializable {

    public String jobid;
    public String programid;
    public String lessonnumber;
    public Hiit hiit;
    public List<TrainerVideo> trainervideos;

}
