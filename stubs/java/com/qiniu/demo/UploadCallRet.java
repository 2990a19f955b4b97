/* Stand-in for the qiniu upload SDK, which no registry serves: a finished upload, with the key
 * the file is stored under. */
package com.qiniu.demo;

public class UploadCallRet extends CallRet {

    private final String key;
    private final String hash;

    public UploadCallRet(int statusCode, String response, String key, String hash) {
        super(statusCode, response, null);
        this.key = key;
        this.hash = hash;
    }

    public String getKey() {
        return key;
    }

    public String getHash() {
        return hash;
    }
}
