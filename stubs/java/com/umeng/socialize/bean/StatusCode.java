/* Stand-in for the umeng social SDK, which no registry serves: share result codes. */
package com.umeng.socialize.bean;

public class StatusCode {
    public static final int ST_CODE_SUCCESSED = 200;
    public static final int ST_CODE_ERROR = 40000;
}
