package com.welnemex.sdk.frame.callback;

import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Listener handed to the SDK through ISDK.advertReady; re-exported as ISDK.AdsListener and
 * ThGame.AdsListener. One method is called for each ad that advertShow showed.
 */
public interface AdsListener {
    /** The ad was watched to the end: the player earns the reward. */
    void onAdsRewarded();

    /** The player skipped the ad: no reward. */
    void onAdsSkipped();

    /** The ad could not be shown or failed while playing: no reward. */
    void onAdsError(ErrorInfo errorInfo);
}
