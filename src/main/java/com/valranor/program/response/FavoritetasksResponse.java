/*
 * Wraps a single list of Task entries, which is null until assigned.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class FavoritetasksResponse  extends BaseRespone implements  Serializable{

    public List<Task> tasks;

}
