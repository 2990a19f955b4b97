/*
 * Response that adds a list of MylessonComplain options to the fields it inherits from
 * BaseRespone.
 */
package com.valranor.questioncenter.respone;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class MylessonComplainRespone extends BaseRespone implements Serializable{

	public List<MylessonComplain> complain;
	
}
