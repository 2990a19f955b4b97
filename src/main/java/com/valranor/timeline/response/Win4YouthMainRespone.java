package com.valranor.timeline.response;

import java.io.Serializable;
import java.util.List;

/**
 * Win4Youth totals: how many joined, and the records by position 0 running, 1 bike, 2 swimming.
 */
public class Win4YouthMainRespone extends BaseRespone implements Serializable {

	public String joinedcnt;

	public List<Win4YouthFeed> total;
}
