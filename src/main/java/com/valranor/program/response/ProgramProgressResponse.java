/*
 * Extends Program with that program's Job list and a progressinfo String.
 */
package com.valranor.program.response;

import java.io.Serializable;
import java.util.ArrayList;

public class ProgramProgressResponse extends Program implements Serializable{

    public ArrayList<Job> jobs;
    public String progressinfo;

}
