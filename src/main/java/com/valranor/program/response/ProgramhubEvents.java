/*
 * One event entry: name, id, type, memo, banner name, description, poster URL and a programid.
 */
package com.valranor.program.response;

import java.io.Serializable;

public class ProgramhubEvents implements Serializable {

    public String eventmemo;
    public String eventname;
    public String eventid;
    public String eventtype;
    public String programid;
    public String bannername;
    public String description;
    public String posterurl;

}
