/*
 * Wraps a list of Faq entries, each defaulting to type "1".
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class ProgramFAQResponse extends BaseRespone implements Serializable {
    public  List<Faq> faq;
}
