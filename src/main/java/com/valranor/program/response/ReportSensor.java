/*
 * Sensor descriptor attached to a task: names, titles, icon and image URLs, value category and
 * name, min and max values and enumerated values, all kept as Strings that callers must parse.
 */
package com.valranor.program.response;

import java.io.Serializable;

public class ReportSensor implements Serializable {

    public String enumname;
    public String sensortype;
    public String taskid;
    public String subtitle;
    public String sensorid;
    public String taskidx;
    public String iconurl;
    public String digest;
    public String minvalue;
    public String enumvalues;
    public String sensorname;
    public String imgurl;
    public String title;
    public String maxvalue;
    public String valuecategory;
    public String valuename;
    public String detailurl;

}
