/*
 * Serializable author summary with avatar, name, id and career strings; Week holds one of these.
 */
package com.valranor.club.response;

import java.io.Serializable;

public class Trainer implements Serializable {

	public String author_avatar_url;
	public String author_name;
	public String authorid;
	public String career;
	
}
