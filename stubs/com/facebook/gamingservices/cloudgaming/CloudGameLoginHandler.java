// Stand-in for the Facebook cloud-gaming login handler: the app never runs in Facebook's cloud.
package com.facebook.gamingservices.cloudgaming;

public class CloudGameLoginHandler {

    /**
     * Fixed false here.
     */
    public static boolean isRunningInCloud() {
        return false;
    }
}
