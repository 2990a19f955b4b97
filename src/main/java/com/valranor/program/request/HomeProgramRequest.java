/*
 * Paged request by userid and clubid: lastid and pagesize, with the token.
 */
package com.valranor.program.request;

import java.io.Serializable;

public class HomeProgramRequest implements Serializable {
    public String access_token;
    public String userid;
    public String pagesize;
    public String lastid;
    public String clubid;
}
