/*
 * Serializable record pairing a User with a training count, job and program names and ids, a last
 * training time and a poster url.
 */
package com.valranor.club.response;

import java.io.Serializable;

public class TrainDoneusers implements Serializable {

	public User user;
	public String trainingcnt;
	public String jobname;
	public String	jobid;
	public String programname;
	public String programid;
	public String lasttrainingtime;
	public String poster_url;
}
