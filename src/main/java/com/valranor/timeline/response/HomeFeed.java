/*
 * One timeline feed item. It carries the post's own strings, an author User, emotion-comment and
 * comment lists, and references to TimelineTask, TimelineJob, TimelineProgram and TimelineChampion
 * parts, each null unless set. It extends BaseRespone, so each feed has error fields too. HiitUser
 * and HometimelineMainResponse hold lists of it.
 */
package com.valranor.timeline.response;

import com.valranor.club.response.User;

import java.io.Serializable;
import java.util.List;

public class HomeFeed extends BaseRespone implements Serializable {

	public String feedid;

	public String content;

	public String picurl;

	public String feedtype;

	public String feedtime;

	public String privacy;

	public String comment_sinceid;

	public String commentmsgcount;
	
	public String commenttagcount;
	
	public String groupname;
	
	public String groupid;
	
	public String groupicon;



	public User user;

	public List<HomeEmotioncomments> emotioncomments;

	public List<HomeComments> comments;

	public TimelineTask task;

	public TimelineJob job;
	
	public TimelineProgram program;
	
	public TimelineChampion champion;
	
	public String trainingfeedid;
	
	/**
	 * Starts false on a new instance.
	 */
	public boolean hastagcommented;

}
