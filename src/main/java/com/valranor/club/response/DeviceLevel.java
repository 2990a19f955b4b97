/*
 * Device level record that can be passed both by Java serialization and by Android Parcel.
 * writeToParcel writes the nine strings in a fixed order, and CREATOR.createFromParcel reads them
 * back in that same order into a new instance. The two sequences must always change together, or
 * values land in the wrong fields.
 */
package com.valranor.club.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DeviceLevel implements Serializable, Parcelable {

	public String device_catelogid;
	public String device_name;
	public String device_picture;
	public String taskcategoryid;
	public String taskname;
	public String tc_level;
	public String tc_level_exp;
	public String tc_level_target;
	public String tc_training_cnt;

	/**
	 * Android finds this creator through a public static field named CREATOR when it unparcels;
	 * renaming the field or making it non-public breaks reading from a Parcel.
	 */
	public static final Parcelable.Creator<DeviceLevel> CREATOR = new Parcelable.Creator<DeviceLevel>() {
		@Override
		public DeviceLevel createFromParcel(Parcel in) {
			DeviceLevel l = new DeviceLevel();
			l.device_catelogid = in.readString();
			l.device_name = in.readString();
			l.device_picture = in.readString();
			l.taskcategoryid = in.readString();
			l.taskname = in.readString();
			l.tc_level = in.readString();
			l.tc_level_exp = in.readString();
			l.tc_level_target = in.readString();
			l.tc_training_cnt = in.readString();
			return l;
		}

		@Override
		public DeviceLevel[] newArray(int size) {
			return new DeviceLevel[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero tells Android the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(device_catelogid);
		dest.writeString(device_name);
		dest.writeString(device_picture);
		dest.writeString(taskcategoryid);
		dest.writeString(taskname);
		dest.writeString(tc_level);
		dest.writeString(tc_level_exp);
		dest.writeString(tc_level_target);
		dest.writeString(tc_training_cnt);
	}
}
