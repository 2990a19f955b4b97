/*
 * Response wrapping a list of User entries in the field bl, plus the inherited error strings.
 */
package com.valranor.timeline.response;

import com.valranor.club.response.User;

import java.io.Serializable;
import java.util.List;

public class BlacklistRespone extends BaseRespone implements Serializable {
	public List<User> bl;
}
