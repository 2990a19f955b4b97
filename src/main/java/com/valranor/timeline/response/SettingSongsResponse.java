/*
 * Response with a lastid string and a list of SongPkg entries.
 */
package com.valranor.timeline.response;

import java.io.Serializable;
import java.util.List;

public class SettingSongsResponse extends BaseRespone implements Serializable {

	public String lastid;

	public List<SongPkg> pkgs;

}
