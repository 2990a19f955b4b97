/*
 * Response carrying a list of Club entries and a list of RecommendUser objects from the program
 * package.
 */
package com.valranor.club.response;

import com.valranor.program.response.RecommendUser;
import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class JoinclubsResponese extends BaseRespone implements Serializable {

	public List<Club> clubs;
	public List<RecommendUser> recommend;
}
