/*
 * Response holding only a list of HitTaskTag entries plus the error fields.
 */
package com.valranor.timeline.response;

import java.io.Serializable;
import java.util.List;

public class Hooragroup_HitTaskTag extends BaseRespone implements Serializable {

	public List<HitTaskTag> tags;

}
