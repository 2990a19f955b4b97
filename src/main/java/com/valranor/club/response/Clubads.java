/*
 * Serializable item with picture, title and url strings; ClubDetailsRespone holds a list of these.
 */
package com.valranor.club.response;

import java.io.Serializable;

public class Clubads implements Serializable{

	public String picture;
	public String title;
	public String url;

}
