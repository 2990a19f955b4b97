/*
 * Response type that adds a list of Banner entries to the fields it inherits from BaseRespone.
 */
package com.valranor.questioncenter.respone;

import com.valranor.timeline.response.Banner;
import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class CoachBannerMainRespone extends BaseRespone implements Serializable{
	public List<Banner> banners;
}
