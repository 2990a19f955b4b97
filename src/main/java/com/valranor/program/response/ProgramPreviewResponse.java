/*
 * Wraps the list of PreviewJob entries, each holding its own Task list.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class ProgramPreviewResponse   extends BaseRespone implements Serializable {

    public List<PreviewJob> jobs;
}
