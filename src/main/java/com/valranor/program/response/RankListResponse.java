/*
 * Wraps the list of Rank entries, each with its own Program list.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class RankListResponse extends BaseRespone implements Serializable {

   public List<Rank> ranks;

}
