/*
 * Request with curtime, week and jobs as strings, plus the token.
 */
package com.valranor.program.request;

import java.io.Serializable;

public class TimelineJobsRequest implements Serializable {
    public String access_token;
    public String curtime;
    public String week;
    public String jobs;
}
