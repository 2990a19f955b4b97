/*
 * Request naming a job and a HIIT task, with the token.
 */
package com.valranor.program.request;

import java.io.Serializable;

public class DailyjobDeatilRequest implements Serializable {
    public String access_token;
    public String jobid;
    public String hiittaskid;
}
