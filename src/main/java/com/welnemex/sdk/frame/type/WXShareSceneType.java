/*
 * Integer ids 0 to 2; no other scene is defined here.
 */
package com.welnemex.sdk.frame.type;

/**
 * Scene ids for the wxShare* calls: chat session, moments timeline, favorites.
 */
public interface WXShareSceneType {
    int SESSION = 0;
    int TIMELINE = 1;
    int FAVORITE = 2;
}
