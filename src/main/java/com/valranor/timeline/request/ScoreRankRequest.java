/*
 * Holds the token plus the topn, duration and type codes, all as strings, for a ranking request.
 */
package com.valranor.timeline.request;

import java.io.Serializable;

public class ScoreRankRequest implements Serializable{
    public String access_token;
    public String topn; // "50",
    public String duration; // "",
    public String type; // "4"

}
