/*
 * Generic callback: success gets the result, failed a code too.
 */
package com.valranor.net;

public interface WebApiCallback<T> {
    /** 联网成功 */
    void success(T entities);
    /** 联网失败*/
    void failed(int code,T entities);

}
