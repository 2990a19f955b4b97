/*
 * Filled by RelatedTasks from its intent's guid and clubid and the stored token.
 */
package com.valranor.program.request;

import java.io.Serializable;

public class RelatedTasksRequest implements Serializable {
    public String access_token;
    public String guid;
    public String clubid;
}
