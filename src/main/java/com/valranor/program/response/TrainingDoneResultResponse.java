/*
 * Gathers a result's bonus rules, three Bodyincrement values, unlocked jobs, rank lists, level and
 * experience strings, counts, awards, watermark data and powers, on top of the base response
 * fields.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrainingDoneResultResponse extends BaseRespone
implements Serializable {


	public List<EventBonusRules> event_bonus_rules;
	public Bodyincrement bodyresult;
	public Bodyincrement bodytired;
	public Bodyincrement bodyincrement;
	
	/**
	 * Declared as ArrayList rather than List, so whatever fills it must supply an ArrayList.
	 */
	public ArrayList<Job> unlockjobs;

	/**
	 * The rank lists hold plain Object elements, so their structure is left to the code that reads
	 * them.
	 */
	public List<Object> training_rank;
	public List<Object> calorie_rank;
	public List<Object> weight_rank;
	public String trainingfeedid;
	
	public Job jobinfo;
	public String program_finished;
	public String job_finished;
	public Watermakerdata watermarkdata;
	
	public String tc_level_target;
	public String tc_level;
	public String tc_level_exp;
	public String tc_level_upgrade;

	public String training_cnt;
	public String tc_training_cnt;
	public String calories;

	public String wealth_bonus;
	public List<Object> upgrade_bonus_rules;
	public List<Award> awards;
	public String change_owner;
	public String resultpage;
	public String taskfeedid;
	public String template;

	public Powers powers;
}
