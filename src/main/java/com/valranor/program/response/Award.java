/*
 * Serializable record of eight String fields extending BaseRespone; every field starts null, and
 * nothing here reads or checks them.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class Award extends BaseRespone implements Serializable {

    public String wealth;
    public String award;
    public String awardobject;
    public String badgeurl;
    public String memo;
    public String name;
    public String ruletype;
    public String condition;

}
