/*
 * Serializable body and count String pair, used as the element type of CatlistResponse.body.
 */
package com.valranor.program.response;

import java.io.Serializable;

public class CatlistBody implements Serializable {

    public String body;
    public String count;


}
