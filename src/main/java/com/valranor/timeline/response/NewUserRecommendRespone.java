/*
 * Response wrapping one NewUserRecommend in recommends, plus the error fields.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class NewUserRecommendRespone extends BaseRespone implements
		Serializable {
	public NewUserRecommend recommends;
}
