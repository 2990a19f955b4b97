/*
 * Serializable bean describing one training task: its category, media URLs, consumption figures,
 * per-body-part values, grouping, audio clips and sensors. Most values are held as strings. Many
 * of the numeric-looking ones are initialised to "0", so they read "0" rather than null when
 * nothing assigns them.
 */
package com.valranor.program.response;

import com.valranor.questioncenter.respone.Sensor;
import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class Task extends BaseRespone
implements Serializable {

	public String taskcatid;
	public String scanicon;
	public String catname;
	public String duration="0";
	public String aerobic_heartbeat;
	public String weight_consume;
	public String calorie_consume;
	public String trainingtime="0";
	public String trainingcnt="0";
	public String demo_url;
	public String power_point;
	public String resttime="0";
	public String snapshot;
	public String videourl;
	public String metercnt;
	
	/**
	 * Primitive boolean, so it reads false unless set.
	 */
	public boolean favorite;
//	运动身体属性
	public String body_thigh="0";
	public String body_crus="0";
	public String body_arm="0";
	public String body_heartlung="0";
	public String body_shoulder="0";
	public String body_belly="0";
	public String body_waist="0";
	public String body_back="0";
	public String body_chest="0";
	public String body_butt="0";
	public String bodyposition;
	public String trainingmethod;
	public String lessons;
	/**
	 * These three also start at "0", like the body-part values above.
	 */
	public String cooling_hours="0";
	public String weight_target="0";
	public String task_training_count="0";
	public String	fullimg;
	public String	local_video;
	public String time_consume;
	public String task_type;
	public String group_interval;
	public String aerobic_time;
	public String need_qrcode;
	public String idx;
	public String device_name;
	public String calorie_target;
	public String changeside;
	public String exp;
	public String times_per_group;
	public List<Audio> audios;
	public List<Sensor> sensors;
	public String task_categoryid;
	public String required;
	/**
	 * Held as an int that defaults to 0, unlike the string-typed groups field further down.
	 */
	public int groupnum;
	public String difficulty;
	public String deviceguid;
	public String dfid;

	public String cycledirection;
	public String cycleseconds;
	/**
	 * A primitive flag, while the neighbouring iscanceled is a string.
	 */
	public boolean isplay;
	public String iscanceled;
	public String bodypart;
	public String title;//任务标题
	public String note;//任务提示信息

	public String name;//任务名字
	public String groups; //任务组数
	public String last_training_time;
	public String taskid;

}
