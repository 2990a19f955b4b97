/*
 * Holds the credentials, device and client details, and social login ids for one login request;
 * every field, even the numeric codes in client and snstype, is a string.
 */
package com.valranor.timeline.request;

import java.io.Serializable;

public class LoginRequest implements Serializable{

    public String user;
    public String pwd;
    public String did; // "",
    public String type; // "1",
    public String client;	// 1,Android 二方,2 IOS 二方,3,PC,4,IPad,5,交换机,6,健身房客户端,7,房间集控app
    public String ver;	// "1"
    public String snstype;	// 1新浪,2腾讯,3微信
    public String openid;	// ""
    public String unionid;	// ""、
    public String osver;	// "6.0.1"
    public String gender;	//  2女
}
