/*
 * One memo message with its msgid, time and text, and a trainer User.
 */
package com.valranor.program.response;

import com.valranor.club.response.User;

import java.io.Serializable;

public class HittaskDetailMemo  implements Serializable {

    public User trainer;
    public String msgid;
    public String msgtime;
    public String msg;


}
