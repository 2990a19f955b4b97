/*
 * Serializable payload of token, club id, topn and type strings.
 */
package com.valranor.club.request;

import java.io.Serializable;

public class TomorrowphbRequest implements Serializable {
	public String access_token;
	public String clubid;
	public String topn;
	public String type;
}
