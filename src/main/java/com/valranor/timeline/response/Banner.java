/*
 * Pairs a url string with a banner string and has no logic.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class Banner implements Serializable {

	public String url;

	public String banner;

}
