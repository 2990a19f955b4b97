/*
 * Response listing Users entries for one device, with deviceGUID and a lastid paging string.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class DeviceHistoryOwnerRespone extends BaseRespone implements Serializable {

	public String deviceGUID;
	public String lastid;
	public List<Users> users;
}
