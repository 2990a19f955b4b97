/*
 * Response carrying a list of Devices, each pairing a Device with training figures.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class TrainDeviceResponse extends BaseRespone implements Serializable {

	public List<Devices> devices;
}
