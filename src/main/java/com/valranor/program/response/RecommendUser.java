package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

/**
 * Recommended user entry. friendship is text and callers must compare it as a string.
 */
public class RecommendUser extends BaseRespone implements Serializable {

    public String username;
    public String userid;
    public String weights;
    public String race;
    public String level;
    public String last_training_time;
    public String total_training_count;
    public String calories;
    public String avatar_url;
    public String friendship;

}
