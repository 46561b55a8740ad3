package com.welnemex.sdk.frame.info;

/**
 * Launch data handed to the game by ISDK.getAppLaunchDataInfo.
 */
public class AppLaunchDataInfo {
}
