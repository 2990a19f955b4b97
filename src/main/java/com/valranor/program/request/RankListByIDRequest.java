/*
 * Paged, ordered request for the list named by rankid.
 */
package com.valranor.program.request;

import java.io.Serializable;

public class RankListByIDRequest implements Serializable {
    public String access_token;
    public String lastid;
    public String pagesize;
    public String rankid;
    public String order;
}
