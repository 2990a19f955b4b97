/*
 * Groups a Program list and a Rank list from the program package; it is not a response, so it has
 * no error fields.
 */
package com.valranor.timeline.response;

import com.valranor.program.response.Program;
import com.valranor.program.response.Rank;

import java.io.Serializable;
import java.util.List;

public class NewUserRecommend implements Serializable {

	public List<Program> programs;

	public List<Rank> ranks;

}
