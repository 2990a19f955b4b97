/*
 * One comment made of a message, its time and an author User.
 */
package com.valranor.program.response;

import com.valranor.club.response.User;
import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class Comment extends BaseRespone implements Serializable {
    /**
     * Preset to "0", so an unrated comment reads as zero stars rather than null.
     */
    public String stars = "0";

    public String msg;
    public String msgtime;
    public User user;


}
