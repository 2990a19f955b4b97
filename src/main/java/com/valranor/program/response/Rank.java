/*
 * One ranking with id, name, image and rule name, and the Program entries it lists.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class Rank extends BaseRespone implements Serializable {

    public String rankid;
    public String rankname;
    public String rankimg;
    public String rulename;
    public List<Program> programs;

}
