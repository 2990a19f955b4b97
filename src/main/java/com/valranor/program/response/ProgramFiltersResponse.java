/*
 * Four String values: city, function, difficulty and bodypart.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class ProgramFiltersResponse extends BaseRespone implements Serializable {
    public String city;
    public String function;
    public String difficulty;
    public String bodypart;
}
