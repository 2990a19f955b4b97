/*
 * Response holding the list of WaterMarks groups plus the inherited error fields.
 */
package com.valranor.timeline.response;

import java.util.List;

public class WaterMarksMainResponse extends BaseRespone {
	public List<WaterMarks> watermarks;
}
