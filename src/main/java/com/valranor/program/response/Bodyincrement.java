/*
 * Ten body-area String fields, each preset to "0", so a new instance reads as zero for every area
 * rather than null until a value is assigned.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class Bodyincrement extends BaseRespone implements Serializable {

    public String thigh = "0";
    public String crus = "0";
    public String heartlung = "0";
    public String arm = "0";
    public String chest = "0";
    public String back = "0";
    public String shoulder = "0";
    public String belly = "0";
    public String butt = "0";
    public String waist = "0";


}
