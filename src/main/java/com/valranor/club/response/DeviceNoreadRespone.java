/*
 * Response carrying a list of Comment entries and a comments_lastid paging string.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class DeviceNoreadRespone extends BaseRespone implements Serializable {

	public List<Comment> comments;
	public String comments_lastid;
}
