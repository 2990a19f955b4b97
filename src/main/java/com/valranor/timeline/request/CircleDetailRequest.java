/*
 * Pairs the access token with one group id for a request.
 */
package com.valranor.timeline.request;

import java.io.Serializable;

public class CircleDetailRequest implements Serializable{
    public String access_token;
    public String groupid;
}
