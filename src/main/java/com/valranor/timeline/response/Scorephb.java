/*
 * Pairs a User with a score string; element type of ScorephbResponse.ranks.
 */
package com.valranor.timeline.response;

import com.valranor.club.response.User;

import java.io.Serializable;

public class Scorephb implements Serializable {
	
	public User user;

	public String score;
	
}
