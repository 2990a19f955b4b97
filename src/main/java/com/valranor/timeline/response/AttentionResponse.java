/*
 * Response carrying AttentionUsers entries, sinceid and lastid strings, and the inherited error
 * fields.
 */
package com.valranor.timeline.response;

import java.io.Serializable;
import java.util.List;

public class AttentionResponse extends BaseRespone implements Serializable {

	public String sinceid;

	public String lastid;

	public List<AttentionUsers> users;

}
