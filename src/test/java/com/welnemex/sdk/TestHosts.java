/*
 * Extends IConfig only to reach its host setters. Constructing an instance writes SdkServer's base
 * URL into every host the SDK uses.
 */
package com.welnemex.sdk;

import com.welnemex.sdk.frame.IConfig;

import server.SdkServer;

/**
 * The test (and start) setting: points every IConfig host at the stand-in server. IConfig keeps
 * its hosts in static fields, so call {@link #apply()} after ThGameConfig has run (after the
 * Application is created); a later ThGameConfig would set the real hosts again.
 */
public final class TestHosts extends IConfig {

    private TestHosts(String base) {
        // The setters write IConfig's static fields, so this throwaway instance changes the hosts
        // for the whole process.
        setApiHost(base);
        setBulletinHost(base);
        setIntegralHost(base);
        setCdnLogHost(base);
        setApiLogHost(base);
        setUGCoinHost(base);
        setFeedbackHost(base);
        setGamHost(base);
        setDiamondHost(base);
    }

    /** Starts the stand-in server if needed, points every host at it and returns its base URL. */
    public static String apply() {
        String base = SdkServer.start();
        new TestHosts(base);
        return base;
    }
}
