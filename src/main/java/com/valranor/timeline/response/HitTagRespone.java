/*
 * Response with a lastid, a list of HitTag entries and a create flag.
 */
package com.valranor.timeline.response;

import java.io.Serializable;
import java.util.List;

public class HitTagRespone extends BaseRespone implements Serializable {

	public String lastid;

	public List<HitTag> tags;

	public boolean create;

}
