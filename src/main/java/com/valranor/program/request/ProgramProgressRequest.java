/*
 * Request naming a program and a club, with the token.
 */
package com.valranor.program.request;

import java.io.Serializable;

public class ProgramProgressRequest implements Serializable {
    public String access_token;
    public String programid;
    public String clubid;
}
