/*
 * Response carrying profile strings: id, username, gender, height, birth, email, signature, avatar
 * URL and real name.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class PostheaderMainResponse extends BaseRespone implements Serializable {

	public String userid;

	public String username;

	public String gender;

	public String height;

	public String birth;

	public String email;

	public String signature;

	public String avatar_url;

	public String realname;

}
