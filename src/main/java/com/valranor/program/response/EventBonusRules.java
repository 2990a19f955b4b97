/*
 * One bonus rule held as six Strings: event type, bonus type, a value, and gender, race and
 * condition fields.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class EventBonusRules extends BaseRespone implements Serializable {

    public String eventtype;
    public String bonustype;
    public String value;
    public String gender;
    public String race;
    public String condition;
}
