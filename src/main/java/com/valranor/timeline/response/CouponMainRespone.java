/*
 * Response with a lastid string and a list of Coupon records.
 */
package com.valranor.timeline.response;

import java.io.Serializable;
import java.util.List;

public class CouponMainRespone extends BaseRespone implements Serializable {

	public String lastid;

	public List<Coupon> coupons;

}
