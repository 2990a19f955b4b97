/*
 * Paged query for one catname, filtered by city, difficulty and bodypart, sorted by order.
 */
package com.valranor.program.request;

import java.io.Serializable;

public class KindDetailRequest implements Serializable {
    public String access_token;
    public String catname;
    public String pagesize;
    public String lastid;
    public String city;
    public String difficulty;
    public String bodypart;
    public String order;
}
