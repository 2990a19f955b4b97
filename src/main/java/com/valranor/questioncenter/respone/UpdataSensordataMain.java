/*
 * Holds a list of UpdataSensor readings and, unlike the responses here, has no BaseRespone parent.
 */
package com.valranor.questioncenter.respone;

import java.io.Serializable;
import java.util.List;

public class UpdataSensordataMain implements Serializable {
	public List<UpdataSensor> sensordata; // 体征信息列表
}
