/*
 * Task subtype adding title, category name, snapshot, category id and a video URL.
 */
package com.valranor.program.response;

import java.io.Serializable;

public class PreviewTask extends Task implements Serializable {

    public String title;
    public String catname;
    public String snapshot;
    public String taskcatid;
    public String videourl;

}
