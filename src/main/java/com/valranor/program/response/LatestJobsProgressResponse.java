/*
 * Wraps a list of Job entries, each carrying its lessons and progress counts.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class LatestJobsProgressResponse extends BaseRespone implements Serializable {
   public List<Job> jobs;
}
