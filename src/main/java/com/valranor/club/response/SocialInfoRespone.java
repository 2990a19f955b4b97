/*
 * Response with counts of shared clubs, devices, followings and friends plus a friendship value,
 * all as strings.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class SocialInfoRespone extends BaseRespone implements Serializable{

	public String shared_club_count;
	public String shared_device_count;
	public String shared_following_count;
	public String shared_friend_count;
	public String friendship;
}
