/*
 * Flat trainer profile held as Strings: id type, avatar, name, gender, race, city, locationlat and
 * locationlong, level, experience, verification info, training count and last training time,
 * weights and calories. It has no response base, unlike RecommendUser.
 */
package com.valranor.program.response;

import java.io.Serializable;

public class RecommendTrainer  implements Serializable {

    public String trainer_idtype;
    public String trainer_avatar_url;
    public String trainer_total_training_count;
    public String locationlong;
    public String trainergender;
    public String trainername;
    public String city;
    public String trainerid;
    public String trainerrace;
    public String trainer_last_training_time;
    public String locationlat;
    public String trainerweights;
    public String trainercalories;

    public String trainerlevel;
    public String experience;
    public String verifiedinfo;



}
