/*
 * Serializable lesson entry that CourseRespone lists in its schedule, holding names, timing,
 * difficulty and room strings plus a Trainer. Its only constructor takes all twelve values in
 * field order, so the class has no no-argument constructor.
 */
package com.valranor.club.response;

import java.io.Serializable;

public class Week implements Serializable {

	public String week;
	public String lessonname;
	public String trainer_name;
	public String starttime;
	public String duration;
	public String difficulty;
	public String strenth;
	public Trainer trainer;
	public String cn_name;
	public String en_name;	
	public String classroom;
	public String picurl;
	
	
	/**
	 * Sets every field from its argument.
	 */
	public Week(String week, String lessonname, String trainer_name,
			String starttime, String duration, String difficulty,
			String strenth, Trainer trainer, String cn_name, String en_name,
			String classroom, String picurl) {
		// Each value is assigned as given, with no null or consistency check, so trainer_name and
		// the Trainer's author_name can disagree.
		super();
		this.week = week;
		this.lessonname = lessonname;
		this.trainer_name = trainer_name;
		this.starttime = starttime;
		this.duration = duration;
		this.difficulty = difficulty;
		this.strenth = strenth;
		this.trainer = trainer;
		this.cn_name = cn_name;
		this.en_name = en_name;
		this.classroom = classroom;
		this.picurl = picurl;
	}
	
	
	
}
