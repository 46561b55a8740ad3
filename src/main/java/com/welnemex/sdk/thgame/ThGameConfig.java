/*
 * Sets the SDK's configuration through IConfig setters inside the constructor. These cover the
 * config name, protection key, storage and file names, allowed domains, web JavaScript interface
 * name, and service hosts and login page.
 */
package com.welnemex.sdk.thgame;

import com.welnemex.sdk.frame.IConfig;

public class ThGameConfig extends IConfig {

    /**
     * ThGameApplication builds this object only for the effect of these setter calls and keeps no
     * reference to it.
     */
    public ThGameConfig() {
        super();

        setSdkConfigName("Thgame-sdkconfig");
        setLocaldataProtectionKey("<LOCALDATA_PROTECTION_KEY>");
        setExternalStorageDirectory("Th");
        setSdkDirectoryName("com.Th.sdk");
        setSdkGuestOpenIdFileName("Th_sdk_guest_openid");
        setSdkAccountInfoFileName("Th_sdk_accountinfo");
        setSdkGoogleOrderFileName("Th_sdk_googleorder");
        setSdkLogFileName("Th_sdk_log");
        // All three domains are passed in a single call.
        addSdkDoMainList("api.gamesdk.example", "api.gamesdk-alt.example", "www.gamesdk.example");
        setSdkWebJSInterfaceExposeName("vsdk");
        // Host values end with a slash, while the web login value is a full page URL.
        setApiHost("https://api.platform.example/");
        setGamHost("https://assistant.platform.example/");
        setFeedbackHost("https://feedback.platform.example/");
        setBulletinHost("https://assistant.platform.example/");
        setUGCoinHost("https://pay.platform.example/");
        setCdnLogHost("https://cdnlog.platform.example/");
        setWebLoginUrl("https://cdn.platform.example/html/sdklogin.html");
        setApiLogHost("https://apilog.platform.example/");
        setIntegralHost("https://point.platform.example/");
    }
}
