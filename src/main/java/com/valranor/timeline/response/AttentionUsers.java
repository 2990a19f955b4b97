/*
 * Pairs a User with sendnotify and rest_days strings and a show flag that starts true.
 */
package com.valranor.timeline.response;

import com.valranor.club.response.User;

import java.io.Serializable;

public class AttentionUsers implements Serializable {

	public User user;

	public String sendnotify;

	public String rest_days;

	public boolean show = true;

}
