/*
 * Paged home query: lastid and pagesize, plus city, func, filterby and order strings.
 */
package com.valranor.program.request;

import java.io.Serializable;

public class GetHomeProgramRequest implements Serializable {
    public String access_token;
    public String lastid;
    public String pagesize;
    public String city;
    public String func;
    public String filterby;
    public String order;
}
