/*
 * Response holding body data, purpose, equipment, order and service-period strings, along with a
 * list of picture urls. Every scalar is a string, so dates and measurements arrive unparsed, and
 * timetable is plain text rather than the Timetable class.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class Mylastsettings extends BaseRespone implements Serializable{

	public String applymsg;
	public String birth;
	public String equipment;
	public String height;
	public String iscommented;
	public String orderdate;
	public String orderid;
	public String orderidstring;
	public String ordername;
	public String orderstat;
	public String purpose;
	public String serviceendtime;
	public String servicestarttime;
	public String weight;
	public String userid;
	public String timetable;
	public List<String> picurls;

}
