/*
 * Same shape as ComeleteTrainingResponse, lastid and totalcnt plus a list, but its entries are
 * TrainDoneusers instead of User.
 */
package com.valranor.program.response;

import com.valranor.club.response.TrainDoneusers;
import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class HistoryTrainingResponse extends BaseRespone implements Serializable {

    public String lastid;
    public String totalcnt;
    public List<TrainDoneusers> users;


}
