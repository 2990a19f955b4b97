/*
 * Response carrying a single uploadtoken string beside the inherited error fields.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class PicoptokenMainRespone extends BaseRespone implements Serializable {

	public String uploadtoken;

}
