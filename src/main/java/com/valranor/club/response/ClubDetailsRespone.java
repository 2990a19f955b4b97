/*
 * Extends BaseRespone with the same club fields as Club, plus a check-in count and a list of
 * Clubads. It declares these fields again instead of reusing Club, so a change to one class does
 * not reach the other.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class ClubDetailsRespone extends BaseRespone implements Serializable {

	public String address;
	public String clubid;
	public String clubname;
	public String logo;
	public String phone;
	public String poi_lat;
	public String poi_long;
	public String type;
	public String activity_user_count;
	public String online_user_count;
	public String checkincnt;
	public List<Clubads> clubads;
}
