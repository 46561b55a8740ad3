// Stand-in for Unity Ads: an ad network with no ads of its own. A placement has an ad ready only
// once the SDK asked for one (load, after initialize) and a test gave one (putAd), in either order;
// each ad shows once. A shown ad ends with the outcome the test set, else skipped; showing a
// placement with no ad ready ends in an error. The listener hears the end on the main thread.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UnityAds {

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    private static final Map<String, Deque<FinishState>> given = new HashMap<>();
    private static final Set<String> asked = new HashSet<>();
    private static final Map<String, FinishState> ready = new HashMap<>();
    private static IUnityAdsListener listener;
    private static boolean initialized;

    /** Gives the network one ad for the placement; shown, it ends with outcome (null: skipped). */
    public static synchronized void putAd(String placementId, FinishState outcome) {
        given.computeIfAbsent(placementId, p -> new ArrayDeque<>())
                .add(outcome == null ? FinishState.SKIPPED : outcome);
        fill(placementId);
    }

    public static synchronized void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void load(String placementId) {
        if (initialized) {
            asked.add(placementId);
            fill(placementId);
        }
    }

    public static synchronized boolean isReady(String placementId) {
        return ready.containsKey(placementId);
    }

    /**
     * No ad screen is opened and the activity is ignored; the Unity Ads SDK shows the ad in its
     * own activity before the finish callback.
     */
    public static synchronized void show(Activity activity, final String placementId) {
        FinishState outcome = ready.remove(placementId);
        final FinishState end = outcome == null ? FinishState.ERROR : outcome;
        final IUnityAdsListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onUnityAdsFinish(placementId, end));
        }
    }

    /** Answers the SDK's open request for the placement with the next ad given, if there is one. */
    private static void fill(String placementId) {
        Deque<FinishState> ads = given.get(placementId);
        if (asked.contains(placementId) && ads != null && !ads.isEmpty()) {
            asked.remove(placementId);
            ready.put(placementId, ads.poll());
        }
    }
}
