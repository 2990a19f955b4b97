/*
 * Plain serializable holder for rest time, training time and count, two int totals and a task
 * category id.
 */
package com.valranor.program.response;

import java.io.Serializable;

public class SubmitHiittask implements Serializable {

	public int resttime;
	public String trainingtime="0";
	public String trainingcnt="0";
	public int toataltime=0;
	public int toatalcnt=0;
	public String taskcatid;
	
}
