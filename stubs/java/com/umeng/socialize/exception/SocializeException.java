/* Stand-in for the umeng social SDK, which no registry serves: a failed social call. */
package com.umeng.socialize.exception;

public class SocializeException extends Exception {
    public SocializeException(String msg) {
        super(msg);
    }
}
