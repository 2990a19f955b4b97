/*
 * A single complaint option made of a title, subtitle and type, all held as strings.
 */
package com.valranor.questioncenter.respone;

import java.io.Serializable;

public class MylessonComplain implements Serializable{
	public String title;
	public String subtitle;
	public String type;
}
