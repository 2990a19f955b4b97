/*
 * Page of club User entries plus lastid and totalcnt, both kept as text that callers must parse.
 */
package com.valranor.program.response;

import com.valranor.club.response.User;
import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class ComeleteTrainingResponse extends BaseRespone implements Serializable {

    public String lastid;
    public String totalcnt;
    public List<User> users;


}
