/*
 * Carries the token and user id, as strings, for one request.
 */
package com.valranor.timeline.request;

import java.io.Serializable;

public class RankdevicetrainingcountRequest implements Serializable {
    public String access_token;
    public String userid;

}
