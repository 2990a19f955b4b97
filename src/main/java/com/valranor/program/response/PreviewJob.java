/*
 * Preview of one job: id, name, icon, description, a hiitid and its Task list, gathered in
 * ProgramPreviewResponse.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class PreviewJob extends BaseRespone implements Serializable {

    public String jobid;
    public String jobname;
    public String iconname;
    public String description;
    public String hiitid;
    public List<Task> tasks;

}
