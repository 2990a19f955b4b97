/*
 * Response pairing a User with a job id, a last training time and an islike string.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class OnjobUser extends BaseRespone implements Serializable{

	public User user;
	public String jobid;
	public String lasttrainingtime;
	public String islike;

}
