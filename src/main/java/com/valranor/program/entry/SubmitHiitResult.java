/*
 * Holds the session's texts and ids, the trainer, the poster, the original Task list beside the
 * submitted SubmitHiittask list, and the hall comments, as one Serializable object. Every type it
 * holds must stay Serializable as well, or serializing it throws.
 */
package com.valranor.program.entry;

import com.valranor.club.response.User;
import com.valranor.program.response.SubmitHiittask;
import com.valranor.program.response.Task;
import com.valranor.program.response.TrainingHallComment;

import java.io.Serializable;
import java.util.List;

/**
 * A finished HIIT session, handed from the session screen to the result screen.
 */
public class SubmitHiitResult implements Serializable {
	public String progressinfo;
	public String difficultinfo;
	public String poster_url;
	public User trainer;
	public String hiittaskname;
	public String verifiedinfo;
	public List<Task> originalTasks;
	public String taskname;
	public String cycle;
	public String postmemo;
	public String programname;
	public String programid;
	public String jobid;
	public String hiittaskid;
	public String tcid;
	public String trainingtime;
	public List<SubmitHiittask> tasks;
	public List<TrainingHallComment> traininghallcomments;
}
