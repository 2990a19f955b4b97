/*
 * Request carrying only the access token, with no filters.
 */
package com.valranor.program.request;

import java.io.Serializable;

public class ProgramsAvailablesRequest implements Serializable {
    public String access_token;
}
