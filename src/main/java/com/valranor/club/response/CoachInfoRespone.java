/*
 * Response describing an author: id, name, avatar, memo and career strings, the Club the author
 * belongs to, and a list of Program objects from the program package.
 */
package com.valranor.club.response;

import com.valranor.program.response.Program;
import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class CoachInfoRespone extends BaseRespone implements Serializable{

	public 	String 	authorid;
	public Club club;
	public String author_avatar_url;
	public String author_memo;
	public String author_name;
	public List<Program> programs;
	public String career;

}
