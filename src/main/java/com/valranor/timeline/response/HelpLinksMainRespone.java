/*
 * Response holding a list of Links, each a helpurl and a helpname.
 */
package com.valranor.timeline.response;

import java.io.Serializable;
import java.util.List;

public class HelpLinksMainRespone extends BaseRespone implements Serializable {

	public List<Links> links;

}
