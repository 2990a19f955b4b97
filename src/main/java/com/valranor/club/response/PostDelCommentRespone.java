/*
 * Adds no fields to BaseRespone and serves only as a distinct subtype.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class PostDelCommentRespone extends BaseRespone implements Serializable {

	
	
}
