/*
 * One coupon: id, names, expiry, price, type, and isexpired and isused markers, all strings, plus
 * a trainer User.
 */
package com.valranor.timeline.response;

import com.valranor.club.response.User;

import java.io.Serializable;

public class Coupon implements Serializable {

	public String couponid;

	public String couponname;

	public String classname;

	public String expiredate;

	/**
	 * isexpired and isused are strings, so test them with equals rather than as booleans.
	 */
	public String isexpired;

	public String price;

	public User trainer;

	public String isused;
	
	public String coupontype;

}
