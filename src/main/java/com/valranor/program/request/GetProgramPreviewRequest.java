/*
 * Request naming one program by id, with the access token.
 */
package com.valranor.program.request;

import java.io.Serializable;

public class GetProgramPreviewRequest implements Serializable {
    public String access_token;
    public String programid;
}
