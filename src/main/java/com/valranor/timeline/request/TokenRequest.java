/*
 * Shared request body with the access token plus many optional string fields; a caller sets only
 * the fields its call needs, and the rest stay null.
 */
package com.valranor.timeline.request;

import java.io.Serializable;

public class TokenRequest implements Serializable {
    public String access_token;
    public String userid;
    public String lastid;
    public String sinceid;
    public String pagesize;

    public String hidecomment;
    public String friendid;
    public String titleid;
    public String trainingfeedid;
    public String feedid;
    public String name;
    /**
     * Kept as a string even though the example value is numeric, so the caller formats the number
     * itself.
     */
    public String curtime;  // "1434509241",
    public String jobid;
    public String hotfeed;
    public String stat;
    public String search;
    public String clubid;
    public String poilat;
    public String poilong;
    public String trainer;
    public String packageid;
    public String reason;      // "",
    public String mode;    // "",
    public String group;
    public String couponstat;
    public String username;
    /**
     * Also a string, so a numeric code such as 5 has to be passed as "5".
     */
    public String order;       // 5,

    public String gender;
    public String category;  //手慢，有氧，全身，基础
    public String difficulty;  //1高2中3低
    public String bodypart;
    public String bodyposition;
    public String taskcatid;
    public String hidetagcomment;  //"0"
    public String tag;
    public String tagid;
    public String orderid;
    public String trainerid;

    public String programid;
    public String hiittaskid;
    public String questionid;

}
