/*
 * Serializable package descriptor with id, name, content image, poster URL and description, with
 * no response base.
 */
package com.valranor.program.response;

import java.io.Serializable;

public class ProgramPackage  implements Serializable {

    public String packageid;
    public String packagename;
    public String contentimg;
    public String posterurl;
    public String description;

}
