/*
 * Carries a list of jobs and a list of special history hits alongside the inherited base response
 * fields.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class SpecialJobsResponse extends BaseRespone
implements Serializable {
	
	
	public List<Job> jobs;
	public List<SpecialHistoryHitts> historyhiits;
}
