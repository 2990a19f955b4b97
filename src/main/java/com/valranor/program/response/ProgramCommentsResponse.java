/*
 * A list of Comment entries with lastid and sinceid Strings alongside it.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class ProgramCommentsResponse extends BaseRespone implements Serializable {

    public String lastid;
    public String sinceid;
    public List<Comment> comments;

}
