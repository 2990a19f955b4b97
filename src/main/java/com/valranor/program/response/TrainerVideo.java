/*
 * Serializable record of a trainer video's snapshot, type, URL and update time.
 */
package com.valranor.program.response;

import java.io.Serializable;

public class TrainerVideo implements Serializable {
	public String snapshot;

	// 教练视频类型
	public String videotype;
	public String videourl;
	public String updatetime;

}
