/*
 * Response with a list of DeviceMessage feeds and a lastid string for paging.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class DeviceMessagelistRespone extends BaseRespone implements Serializable {

	public List<DeviceMessage> feeds;
	public String lastid;
}
