/*
 * Holds the token, user, group and paging cursors for one request; every value is a string,
 * pagesize included.
 */
package com.valranor.timeline.request;

import java.io.Serializable;

public class AttentionRequest implements Serializable{
    public String access_token;
    public String userid;
    public String groupid; // "1",
    public String lastid; // "",
    public String sinceid;
    public String pagesize;	//"10"
}
