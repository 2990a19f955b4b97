package com.valranor.timeline.response;

import java.io.Serializable;
import java.util.List;

/**
 * The weight log, oldest first.
 */
public class ZhexianRespone extends BaseRespone implements Serializable {

	public List<ZhexianLogs> log;
}
