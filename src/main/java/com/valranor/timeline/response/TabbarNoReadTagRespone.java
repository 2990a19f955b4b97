/*
 * Response of string fields, each named for one kind of item, plus a splashimg string. All are
 * Strings, so a count must be parsed before use; Integer.parseInt throws NumberFormatException on
 * null or on non-numeric text.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class TabbarNoReadTagRespone extends BaseRespone implements Serializable {

	public String timeline;

	public String newatme;

	public String newcoupon;

	public String privatemsg;

	public String followingfeed;

	public String newcomments;

	public String fans;

	public String devicemsg;

	public String newmusicpkg;

	public String newquestionmsg;

	public String trainerresponse;

	public String newsysnotify;

	public String newprogramnotify;

	public String clubmsg;

	public String splashimg;
}
