/*
 * The check-in flag is the text "false" by default, held as a String rather than a boolean.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class IsCheckInResponse extends BaseRespone implements Serializable {

    public String checkin = "false";

}
