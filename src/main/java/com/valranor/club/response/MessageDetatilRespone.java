/*
 * Response that declares the fields of DeviceMessage again and adds a list of Comment entries and
 * a comments_lastid string. It does not extend DeviceMessage, so a field added there does not
 * appear here.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class MessageDetatilRespone extends BaseRespone implements Serializable {

	public String anonymous;
	public String clubid;
	public List<Comment> comments;
	public String comments_lastid;
	public String id;
	public String ispublic;
	public String msg;
	public String msg_comment_count;
	public String msgtime;
	public String pic_url;
	public String tag_comment_count;
	public User user;
}
