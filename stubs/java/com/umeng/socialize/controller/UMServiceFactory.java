/* Stand-in for the umeng social SDK, which no registry serves: hands out the social service. */
package com.umeng.socialize.controller;

public class UMServiceFactory {

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
