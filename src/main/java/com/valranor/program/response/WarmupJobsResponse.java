/*
 * Holds a list of Task items with icon name, job id and name, atop the base response.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class WarmupJobsResponse extends BaseRespone  implements Serializable {

	public List<Task> tasks;
	public String iconname;
	public String jobid;
    public String name;
}
