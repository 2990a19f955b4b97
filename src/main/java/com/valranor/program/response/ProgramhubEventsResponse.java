/*
 * The list is named programs, but its element type is ProgramhubEvents.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class ProgramhubEventsResponse extends BaseRespone implements Serializable {


    public List<ProgramhubEvents> programs;

}
