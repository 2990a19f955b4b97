/*
 * Wraps a list of Program entries; HomeProgramsResponse extends it with lastid.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class ProgramsAvailablesResponse   extends BaseRespone implements Serializable {

    public List<Program> programs;
}
