/*
 * Purpose entry with digest and count; issel is a primitive boolean, so it reads false until set.
 */
package com.valranor.program.response;

import java.io.Serializable;

public class CatlistPurpose implements Serializable {

    public String purpose;
    public String digest;
    public String count;
    public boolean issel;


}
