/*
 * Response wrapper that holds a single HallStat totals object on top of BaseRespone.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class ClubHallStatRespone extends BaseRespone implements Serializable{

	public HallStat stat;
}
