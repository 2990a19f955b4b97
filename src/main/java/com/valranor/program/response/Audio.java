/*
 * Serializable pair of Strings, audio and sec, with no base class and no defaults.
 */
package com.valranor.program.response;

import java.io.Serializable;

public class Audio  implements Serializable {

    public String audio;
    public String sec;

}
