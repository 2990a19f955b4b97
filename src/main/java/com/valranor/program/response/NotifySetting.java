/*
 * One notification setting with user, program, schedule and display-text fields.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class NotifySetting extends BaseRespone implements Serializable {

    public String username;
    public String notify;
    public String programid;
    public String weekday; //the date is SMTWTFS
    public String notifytime;

    /**
     * Primitive boolean, false by default, unlike the String fields around it.
     */
    public boolean isTimelineJob = false;
    public String programname;
    public String title;
    public String notifyText;
}
