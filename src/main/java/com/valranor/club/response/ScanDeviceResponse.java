/*
 * Response carrying a list of Scandevice entries, each of which is itself a BaseRespone subtype.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class ScanDeviceResponse extends BaseRespone implements Serializable {

	public List<Scandevice> devices;
}
