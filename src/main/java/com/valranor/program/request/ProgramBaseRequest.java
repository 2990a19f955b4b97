/*
 * Request carrying only the access token, with nothing else.
 */
package com.valranor.program.request;

import java.io.Serializable;

public class ProgramBaseRequest implements Serializable {
    public String access_token;
}
