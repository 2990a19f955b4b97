/*
 * Task subtype with no added fields; every Task field applies unchanged.
 */
package com.valranor.program.response;

import java.io.Serializable;

public class HiitTask extends Task implements Serializable {

}
