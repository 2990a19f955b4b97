/*
 * Response wrapping the list of Calendaer_day entries, plus the inherited error strings.
 */
package com.valranor.timeline.response;

import java.io.Serializable;
import java.util.List;

public class CalendarRespone extends BaseRespone implements Serializable {

	public List<Calendaer_day> calendar;

}
