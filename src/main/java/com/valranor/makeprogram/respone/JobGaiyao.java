/*
 * Serializable holder for one job's summary; every field, including counts, total time and the
 * pre- and post-video and snapshot fields, is stored as a String.
 */
package com.valranor.makeprogram.respone;

import java.io.Serializable;

public class JobGaiyao implements Serializable {
	public String jobid;
	public String jobname;
	public String difficulty;
	public String description;
	public String intensity;
	public String quantity;
	public String methodcnt;
	public String taskcnt;
	public String totaltime;
	public String postvideoorignal;
	public String postsnapshot;
	public String postmemo;
	public String presnapshot;
	public String prevideoorignal;
}
