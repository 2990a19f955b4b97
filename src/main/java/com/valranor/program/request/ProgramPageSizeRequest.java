/*
 * Paged, ordered request: lastid, pagesize and order, with the token.
 */
package com.valranor.program.request;

import java.io.Serializable;

public class ProgramPageSizeRequest implements Serializable {
    public String access_token;
    public String lastid;
    public String pagesize;
    public String order;
}
