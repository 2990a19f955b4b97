/*
 * One program: a trainer User, descriptive text and media URLs, difficulty and required level,
 * price and order state, counters, five comment slots, cycle progress, club and join details, and
 * charity links. Every field is a String or a User reference; ProgramProgressResponse extends it
 * with a Job list, and several list responses hold it.
 */
package com.valranor.program.response;

import com.valranor.club.response.User;
import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class Program extends BaseRespone implements Serializable {

    /**
     * These five counters start as "0" so they read as zero until assigned; every other field
     * starts null.
     */
    public String done_jobs = "0";
    public String stars = "0";
    public String star_user_count = "0";
    public String taskcnt = "0";
    public String job_count = "0";

    public String price;
    public String programid;
    public String trainingcnt;
    public String name;
    public String ordered;
    public User trainer;
    public String description;
    public String purpose;
    public String bodypart;
    public String posterurl;
    public String snapshot;
    public String videourl;
    public String difficulty;
    public String state;
    public String weight_consume;
    public String time_consume;
    public String digest;
    public String gender;
    public String race;
    public String method;
    public String multiuser;
    public String membercnt;
    public String user_heat;
    public String calorie_consume;
    public String mkttag;
    /**
     * Five fixed slots rather than a list, so at most five comment values are held.
     */
    public String comment1;
    public String comment2;
    public String comment3;
    public String comment4;
    public String comment5;
    public String devid;
    public String orignalvideo;
    public String compressvideo;
    public String videosnapshot;
    public String required_level;
    /**
     * Kept apart from posterurl above; the two are assigned independently.
     */
    public String poster_url;
    public String detail_url;
    public String cyclecnt;
    public String hasCommented;

    public String training_count;

    public String programtype; // online, offline, live
    public String newfaq;
    public String programname;
    public String currentcycle;
    public String destcycle;

    public String issuetime;
    public String clubid;




    // join
    public String join_date;
    /**
     * Paired with join_date and clubname under the join heading.
     */
    public String last_training_time;
    public String clubname;


    /**
     * Same charity field set as Job, plus a charityid.
     */
    public String charityid;
    public String charity_name;
    public String charity_badge_url;
    public String charity_detail_url;

    public String offline;
}
