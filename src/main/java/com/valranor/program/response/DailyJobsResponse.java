/*
 * A title plus an ArrayList of Job entries; the list is null until assigned.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.ArrayList;

public class DailyJobsResponse extends BaseRespone implements Serializable {

    public String title;
    public ArrayList<Job> dailyjobs;


}
