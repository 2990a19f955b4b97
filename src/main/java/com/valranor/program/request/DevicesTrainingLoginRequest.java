/*
 * Request tying a device guid, task and club to the token.
 */
package com.valranor.program.request;

import java.io.Serializable;

public class DevicesTrainingLoginRequest implements Serializable {
    public String access_token;
    public String deviceguid;
    public String taskid;
    public String clubid;
}
