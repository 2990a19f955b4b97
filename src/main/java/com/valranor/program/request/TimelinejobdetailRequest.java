/*
 * Request naming one jobid, with the access token.
 */
package com.valranor.program.request;

import java.io.Serializable;

public class TimelinejobdetailRequest implements Serializable {
    public String access_token;
    public String jobid;
}
