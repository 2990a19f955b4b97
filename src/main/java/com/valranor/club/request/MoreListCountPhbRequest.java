/*
 * Serializable payload of four strings: device guid, topn, duration and access token.
 */
package com.valranor.club.request;

import java.io.Serializable;

public class MoreListCountPhbRequest implements Serializable{

	public String deviceguid,topn,duration,access_token;
}
