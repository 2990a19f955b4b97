/*
 * Detail of one Job: the job itself, a trainer User, and Hiit entries listed under tasks, all null
 * until set.
 */
package com.valranor.program.response;

import com.valranor.club.response.User;
import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class DailyJobDetailResponse extends BaseRespone implements Serializable {

    public Job job;

    public User trainer;

    public List<Hiit> tasks;
}
