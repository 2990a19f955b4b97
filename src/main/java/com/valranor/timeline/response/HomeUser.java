/*
 * Serializable holder for one user's profile and training figures; every field is a public String,
 * so any numeric values are kept as text.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class HomeUser implements Serializable{

    public String userid;
    public String avatar_url;
    public String last_training_time;
    public String username;
    public String calories;
    public String race;
    public String level;
    public String total_training_count;
    public String friendship;
    public String gender;
    public String signature;
    public String idtype;
    public String weights;
}
