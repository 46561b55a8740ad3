/*
 * String constants compared with the login type argument. Comparison is by exact string, so a
 * caller passing "Guest" gets the fallback rather than a GUEST match.
 */
package com.welnemex.sdk.frame.type;

/**
 * Login type strings accepted by ISDK.login / quickLogin (the values Core and LoginControl switch
 * on). Any other string is treated as GUEST.
 */
public interface LoginType {
    String GUEST = "guest";
    String ACCOUNT = "account";
    String PHONE = "phone";
    String FACEBOOK = "facebook";
    String GOOGLE = "google";
    String TWITTER = "twitter";
    String NAVER = "naver";
    String WECHAT = "wechat";
    String AMAZON = "amazon";
    String HMS = "hms";
    String FBCLOUD = "fbcloud";
}
