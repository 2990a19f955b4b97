/*
 * Pairs a trainer's User record with one MylessonsJob holding the job's details.
 */
package com.valranor.questioncenter.respone;

import com.valranor.club.response.User;

import java.io.Serializable;

public class Mylessons implements Serializable{
	public User trainer;// 教练信息
	public MylessonsJob job; // 作业的所有信息
}
