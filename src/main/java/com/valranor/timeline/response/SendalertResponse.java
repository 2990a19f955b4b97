/*
 * Response adding a received_msg_count string to the inherited error fields.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class SendalertResponse extends BaseRespone implements Serializable {
	
	public String received_msg_count;

}
