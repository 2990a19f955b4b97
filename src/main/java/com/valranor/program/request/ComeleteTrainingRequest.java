/*
 * Request fields for a jobid list paged by lastid and pagesize, with two hide flags.
 */
package com.valranor.program.request;

import java.io.Serializable;

public class ComeleteTrainingRequest implements Serializable {
    public String access_token;
    public String lastid;
    public String pagesize;
    public String hidecomment;
    public String hidetagcomment;
    public String jobid;
}
