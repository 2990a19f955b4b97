/*
 * Serializable owner profile with training and consumption totals, friendship and level, all as
 * strings. It overlaps Friend and User but shares no supertype with them.
 */
package com.valranor.club.response;

import java.io.Serializable;

public class Owner implements Serializable{

	public String avatar_url;
	public String consume_calories;
	public String consume_weights;
	public String friendship;
	public String gender;
	public String idtype;
	public String last_training_time;
	public String level;
	public String race;
	public String total_training_count;
	public String userid;
	public String username;
}
