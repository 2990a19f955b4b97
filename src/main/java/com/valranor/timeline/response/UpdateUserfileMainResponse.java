/*
 * Adds nothing to BaseRespone, so only error_code and error_reason can be read.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class UpdateUserfileMainResponse extends BaseRespone implements
		Serializable {

}
