/*
 * Wraps a single list of HomeEmotioncomments and has no error fields.
 */
package com.valranor.timeline.response;

import java.io.Serializable;
import java.util.List;

public class Emotioncomment implements Serializable {

	public List<HomeEmotioncomments> emotioncomments;

}
