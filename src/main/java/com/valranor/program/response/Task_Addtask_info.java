/*
 * Serializable holder for one action entry: id, name, training type, time, count, rest time and
 * task id.
 */
package com.valranor.program.response;

import java.io.Serializable;

public class Task_Addtask_info implements Serializable {

	public String idx; //动作ID
	public String name; //动作Name
	public String trainingtype; //训练方式
	public String trainingtime;
	public String trainingcnt;
	public String resttime; //休息时间

	public String taskcatid; //任务id
}
