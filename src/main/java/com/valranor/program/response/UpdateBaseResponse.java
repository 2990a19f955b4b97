/*
 * Adds a single string field named response to the base response.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class UpdateBaseResponse extends BaseRespone
implements Serializable {

	public String response;

	
}
