/*
 * One comment entry: the posting user plus comment, voice and emotion strings, with base response
 * fields.
 */
package com.valranor.program.response;

import com.valranor.club.response.User;
import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class TrainingHallComment extends BaseRespone
implements Serializable {

	
	public User user;
	public String comment;
	public String voice;
	public String emotion;
}
