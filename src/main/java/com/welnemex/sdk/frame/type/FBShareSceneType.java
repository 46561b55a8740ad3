/*
 * Plain int constants; no value other than 0 and 1 is defined.
 */
package com.welnemex.sdk.frame.type;

/**
 * Scene ids for the fbShare* calls: 0 posts to the feed, 1 sends through Messenger.
 */
public interface FBShareSceneType {
    int FEED = 0;
    int MESSENGER = 1;
}
