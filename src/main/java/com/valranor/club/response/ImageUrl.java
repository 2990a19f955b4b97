package com.valranor.club.response;

import java.io.Serializable;

/**
 * Wrapper so a list of image links can map an array of objects.
 */
public class ImageUrl implements Serializable {

	public String imageurl;
	
}
