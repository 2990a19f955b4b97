/*
 * Serializable description of one device: identity through deviceid and deviceguid, type and
 * catalog names, pictures, an Owner with that owner's training count, occupancy time and
 * statement, usage and training counters, and new message and comment counts with the last
 * message's User. Every field is a String or an object reference with no default, so all start
 * null and numeric values must be parsed by callers.
 */
package com.valranor.program.response;

import com.valranor.club.response.Owner;
import com.valranor.club.response.User;
import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class Device extends BaseRespone implements Serializable {

    public String calories;
    public String weights;
    public String deviceid;
    public String device_type;
    public String device_name;
    public String device_picture;
    public String catelog_description;
    public String catelog_name;
    public String deviceguid;
    public String picture;
    public Owner owner;
    public String device_avatar;
    public String owner_training_count;
    public String owner_occurpy_time;
    public String ownerstatement;
    public String ownerupdatetime;
    public String difficultypoint;
    public String usecount;
    public String new_msg_count;
    public String new_comment_count;
    public User last_msg_user;
    public String catelogid;
    public String training_count;

}
