/*
 * Full user profile, returned as its own response and also nested as profile in LoginResponse and
 * RegistMainResponse. It mixes counters and measurements held as strings, account and privacy
 * settings, a Club and a Seed from other packages, and a group of win4youth fields. A new instance
 * has every String and object field null and every boolean false until they are filled.
 */
package com.valranor.timeline.response;

import com.valranor.club.response.Club;
import com.valranor.program.response.Seed;

import java.io.Serializable;

public class TimelineUserprofileMainResponse extends BaseRespone implements
		Serializable {

	public String userid;

	public String level;

	public String current_exp;

	public String next_level_exp;

	public String following_count;

	public String follower_count;

	public String private_control;

	public String friendship_control;

	public String total_training_count;

	public String friend_count;

	public String height;

	public String body_weight;

	public String avatar_url;

	public String signature;

	public String profession;

	public String gender;

	public String birth;

	public String email;

	public String current_level;

	public String realname;

	public String exprate;

	public String coolingrate;

	public String city;

	public String race;

	public String username;

	public String consume_calories;

	public String consume_weights;

	public String consume_time;

	/**
	 * A real boolean here, while AttentionUsers.sendnotify is a String, so the two need different
	 * checks.
	 */
	public boolean send_notify;

	public String last_training_time;

	public String idtype;
 
	public String accounttype;
	
	public Club club;
	
	public String totalscore;
	
	public String scantimeout;
	
	public String wealth;
	
	public String newfanscnt;
	
	public Seed seed;
	
	public boolean win4youth_join;
	
	public boolean win4youth_stat;
	
	public String win4youth_site;

	public boolean clubverified;

}
