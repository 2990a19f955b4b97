/*
 * Adds no fields beyond what BaseRespone provides; only a serializable subclass.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class UpdateDeviceResponse extends BaseRespone
implements Serializable {

	
}
