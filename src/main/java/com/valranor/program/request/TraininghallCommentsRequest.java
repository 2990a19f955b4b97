/*
 * Request with the token and a sinceid only, no page size.
 */
package com.valranor.program.request;

import java.io.Serializable;

public class TraininghallCommentsRequest implements Serializable {
    public String access_token;
    public String sinceid;
}
