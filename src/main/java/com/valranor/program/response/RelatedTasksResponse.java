/*
 * Device and club details together with related tasks: device identity and catalog names, club
 * name, type, address, phone and logo, owner and occupancy data, new message and comment counts, a
 * Commitment, scan time and timeout, and the Task list. It repeats most Device fields flat instead
 * of nesting a Device, so a change to one class may need the same change in the other.
 */
package com.valranor.program.response;

import com.valranor.club.response.Owner;
import com.valranor.club.response.User;
import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class RelatedTasksResponse extends BaseRespone implements Serializable {

    public String calories;
    public String owner_training_count;
    public String weights;
    public String phone;
    public String club_name;
    public String club_type;
    public String ownerstatement;
    public String lastscantime;
    public String ownerupdatetime;
    public String device_type;
    public String new_msg_count;
    public String new_comment_count;
    public String clubid;
    public String deviceguid;
    public String deviceid;
    public String picture;
    public String address;
    public String device_name;
    public String catelog_name;
    public User last_msg_user;
    public Owner owner;
    public String logo;
    public Commitment commitment;
    public String owner_occurpy_time;
    public String catelog_description;
    public String scan_timeout;
    public String training_count;
    public List<Task> tasks;

}
