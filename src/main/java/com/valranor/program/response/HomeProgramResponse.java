/*
 * Holds a list of Program entries, a single ProgramPackage and a lastid String.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class HomeProgramResponse extends BaseRespone implements Serializable {


    public List<Program> programs;
    public ProgramPackage pkg;
    public String lastid;

}
