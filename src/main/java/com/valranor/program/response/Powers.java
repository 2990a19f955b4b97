/*
 * Power slot, refill rate and last update time, all as Strings.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class Powers extends BaseRespone implements Serializable {

    public String power_slot;
    public String refill_rate;
    public String last_update_time;
    /**
     * The only field with a default, "0".
     */
    public String power_point = "0";

}
