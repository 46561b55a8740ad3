// Stand-in for the Unity Ads listener: the stand-in UnityAds tells it how a shown ad ended.
package com.unity3d.ads;

/**
 * Finish only; the SDK also declares ready, start and error.
 */
public interface IUnityAdsListener {
    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);
}
