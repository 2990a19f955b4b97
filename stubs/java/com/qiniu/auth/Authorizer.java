/* Stand-in for the qiniu upload SDK, which no registry serves: holds the upload token the app's
 * server hands out (user/picoptoken); IO sends it with each upload. */
package com.qiniu.auth;

public class Authorizer {

    private String uploadToken;

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getUploadToken() {
        return uploadToken;
    }
}
