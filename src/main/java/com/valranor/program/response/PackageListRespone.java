/*
 * Wraps a list of ProgramPackage entries, which have no response base of their own.
 */
package com.valranor.program.response;

import com.valranor.timeline.response.BaseRespone;

import java.io.Serializable;
import java.util.List;

public class PackageListRespone extends BaseRespone implements Serializable {

    public List<ProgramPackage> packages;
}
