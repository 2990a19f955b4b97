/*
 * Declares no fields; all content comes from BaseRespone, made serializable.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class KeepAliveResponse extends BaseRespone implements Serializable {


}
