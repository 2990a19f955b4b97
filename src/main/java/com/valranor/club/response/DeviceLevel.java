package com.valranor.club.response;

import java.io.Serializable;

/**
 * Per-device level progress; tc_level_exp and tc_level_target are Strings and must be parsed to
 * compute progress.
 */
public class DeviceLevel implements Serializable {

	public String device_catelogid;
	public String device_name;
	public String device_picture;
	public String taskcategoryid;
	public String taskname;
	public String tc_level;
	public String tc_level_exp;
	public String tc_level_target;
	public String tc_training_cnt;
}
