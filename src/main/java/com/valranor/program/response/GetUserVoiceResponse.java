/*
 * Two Strings, voiceurl and its updatetime, on the BaseRespone base.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class GetUserVoiceResponse  extends BaseRespone implements  Serializable{

    public String voiceurl;
    public String updatetime;

}
