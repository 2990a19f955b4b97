/*
 * Holds the token, user id, paging cursors and comment hiding switches for one page of a user's
 * timeline, all as strings.
 */
package com.valranor.timeline.request;

import java.io.Serializable;

public class UserlineRequest implements Serializable{
    public String access_token;
    public String userid;
    public String sinceid; // "",
    public String lastid; // "",
    public String hidecomment; // "0",
    public String hidetagcomment; // "0",
    public String pagesize;	//"10"
}
