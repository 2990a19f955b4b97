/*
 * Request naming a clubid, with the access token.
 */
package com.valranor.program.request;

import java.io.Serializable;

public class WarmupJobsRequest implements Serializable {
    public String access_token;
    public String clubid;
}
