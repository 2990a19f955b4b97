/* Stand-in for the qiniu upload SDK, which no registry serves: what an upload reports, on the main
 * thread. */
package com.qiniu.demo;

public abstract class CallBack {

    public abstract void onProcess(long current, long total);

    public abstract void onSuccess(UploadCallRet ret);

    public abstract void onFailure(CallRet ret);
}
