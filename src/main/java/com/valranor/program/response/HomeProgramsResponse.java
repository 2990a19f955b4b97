/*
 * Adds a lastid String to the programs list inherited from ProgramsAvailablesResponse.
 */
package com.valranor.program.response;

import java.io.Serializable;

public class HomeProgramsResponse extends ProgramsAvailablesResponse implements Serializable {


   public String lastid;
}
