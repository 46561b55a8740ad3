/*
 * Subclasses the game's Application only to call TestHosts.apply in its constructor, so the SDK
 * starts against SdkServer.
 */
package com.welnemex.sdk;

import org.cocos2dx.javascript.AppApplication;

/**
 * The game's Application as tests and the start run it: ThGameConfig has set its hosts in the
 * super constructor, then every host is pointed at the stand-in server before onCreate starts the SDK.
 */
public class TestApplication extends AppApplication {
    public TestApplication() {
        TestHosts.apply();
    }
}
