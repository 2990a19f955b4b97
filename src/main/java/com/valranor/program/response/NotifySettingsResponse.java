/*
 * Wraps the list of NotifySetting entries, null until assigned.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class NotifySettingsResponse extends BaseRespone implements Serializable {

    public List<NotifySetting> settings;

}
