/*
 * Response carrying a list of DeviceLevel entries, which can also be passed as Parcelables.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class DeviceLevelResponse extends BaseRespone implements Serializable {

	public List<DeviceLevel> levels;
}
