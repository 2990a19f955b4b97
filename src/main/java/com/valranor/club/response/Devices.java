/*
 * Serializable pairing of a Device with training count and training time strings.
 */
package com.valranor.club.response;

import java.io.Serializable;

public class Devices implements Serializable {

	public Device device;
	public String training_count;
	public String training_time;
}
