/*
 * Serializable user profile extending BaseRespone, with identity, body, training-total and social
 * fields, all strings except show.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class User extends BaseRespone implements Serializable{
	
	public String avatar_url;
	public String bgimg;
	public String birth;
	public String city;
	public String consume_calories;
	public String consume_weights;
	public String encourage;
	public String experience;
	public String featurename;
	public String gender;
	public String height;
	public String last_training_time;
	public String level;
	public String weight;
	public String programcnt;
	public String race;
	public String recommendinfo;
	public String signature;
	public String total_training_count;
	public String username;
	public String userid;
	public String idtype;
	public String verifiedinfo;
	public String friendship;
	/**
	 * This is the only field with an initializer: each instance built through the constructor
	 * starts with show true, while every other field starts null.
	 */
	public boolean show=true;
}
