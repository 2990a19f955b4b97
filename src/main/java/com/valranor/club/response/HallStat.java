/*
 * Serializable totals for calories, training count, training time and weight, each held as a
 * string.
 */
package com.valranor.club.response;

import java.io.Serializable;

public class HallStat implements Serializable{

	public String totalcalorie;
	public String totaltrainingcnt;
	public String totaltrainingtime;
	public String totalweight;

}
