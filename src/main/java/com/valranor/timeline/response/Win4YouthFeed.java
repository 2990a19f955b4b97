/*
 * One record: id, record, image, sport type and record time strings.
 */
package com.valranor.timeline.response;

import java.io.Serializable;

public class Win4YouthFeed  implements Serializable {

	public String id;

	public String record;

	public String img;

	public String sporttype;

	public String recordtime;

}
