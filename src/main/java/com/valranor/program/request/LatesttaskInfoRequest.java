/*
 * Request naming one tcid, with the access token.
 */
package com.valranor.program.request;

import java.io.Serializable;

public class LatesttaskInfoRequest implements Serializable {
    public String access_token;
    public String tcid;
}
