/*
 * Response with uver, url and memo strings on top of the error fields.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class CheckUpdataRespone extends BaseRespone implements Serializable {

	public String uver;

	public String url;

	public String memo;
}
