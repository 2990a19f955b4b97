/*
 * Coach feedback record for a lesson; all three of its fields are kept as strings.
 */
package com.valranor.questioncenter.respone;

import java.io.Serializable;

public class MylessonsComment implements Serializable{

	public String comment;//点评
	
	public String commenttime;//点评时间
	
	public String audiourl;//语音点评
	
}
