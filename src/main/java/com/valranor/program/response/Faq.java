/*
 * Question, answer and digest of one FAQ entry, keyed by qid.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;

public class Faq extends BaseRespone implements Serializable {

    /**
     * Preset to "1" until assigned.
     */
    public String type = "1";
    public String qid;
    public String question;
    public String answer;
    public String digest;
}
