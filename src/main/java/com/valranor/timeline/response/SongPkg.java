/*
 * One package record: id, name, digest, package URL and image URL strings.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class SongPkg  implements Serializable {

	public String pkgid;

	public String pkgname;

	public String digest;

	public String pkgurl;

	public String imgurl;
}
