/*
 * Adds no fields to BaseRespone; only its type differs.
 */
package com.valranor.club.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class ScandevicetomessageRespone extends BaseRespone implements Serializable {

	
}
