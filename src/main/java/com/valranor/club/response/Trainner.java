/*
 * Response extending BaseRespone with a trainer profile: club, education and certificate details,
 * two pairs of coordinates, income and point figures by day, month and total, and a list of
 * ImageUrl pictures. Every figure is a string, so sums or comparisons need parsing first and must
 * handle null. It is a separate class from Trainer, which holds only four fields.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class Trainner extends BaseRespone implements Serializable {

	public String bgimg;
	public String certificate;
	public String city;
	public String clubid;
	public String clubname;
	public String education;
	public String explevel;
	public String expvalue;
	public String infosite;
	public String lastmonthincoming;
	public String lastmonthpoint;
	public String locationlat;
	public String locationlong;
	public String membercnt;
	public String memo;
	public String poi_lat;
	public String poi_long;
	public String programcnt;
	public String thismonthincoming;
	public String thismonthpoint;
	public String todayincoming;
	public String todaypoint;
	public String totalincoming;
	public String totalpayment;
	public String trainingpoint;
	public String userid;
	public String verifiedinfo;
	public String yestodayincoming;
	public String yestodaypoint;
	public List<ImageUrl> imgs;

}
