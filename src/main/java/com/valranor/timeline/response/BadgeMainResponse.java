/*
 * Response holding one LevelBadges object and a list of Badge entries, plus the error fields.
 */
package com.valranor.timeline.response;

import java.io.Serializable;
import java.util.List;

public class BadgeMainResponse extends BaseRespone implements Serializable {

	public LevelBadges levelbadges;

	public List<Badge> badges;

}
