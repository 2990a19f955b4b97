/*
 * Paged request for one jobid: lastid and pagesize, with the token.
 */
package com.valranor.program.request;

import java.io.Serializable;

public class TrainingfeedRequest implements Serializable {
    public String access_token;
    public String jobid;
    public String pagesize;
    public String lastid;
}
