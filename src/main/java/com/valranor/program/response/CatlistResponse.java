/*
 * Holds two lists of CatlistBody and CatlistPurpose entries; each list stays null until assigned,
 * so callers check before iterating.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class CatlistResponse extends BaseRespone implements Serializable {

    public List<CatlistBody> body;
    public List<CatlistPurpose> purpose;

}
