/*
 * Comment page for one program: lastid and sinceid bound it, pagesize sizes it.
 */
package com.valranor.program.request;

import java.io.Serializable;

public class ProgramCommentsRequest implements Serializable {
    public String access_token;
    public String programid;
    public String lastid;
    public String sinceid;
    public String pagesize;
}
