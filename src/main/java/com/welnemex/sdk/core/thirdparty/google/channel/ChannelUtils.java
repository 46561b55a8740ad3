/*
 * Shows the Google Play in-app review flow and reports the outcome through an optional callback.
 * Below API 21 it opens the Play Store page instead. It first requests a ReviewInfo, then launches
 * the flow with it, and reports an error if either step fails.
 */
package com.welnemex.sdk.core.thirdparty.google.channel;

import android.app.Activity;
import android.os.Build;

import com.black.tools.log.BlackLog;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.welnemex.sdk.core.control.OpenUrlControl;
import com.welnemex.sdk.frame.ISDK;

public class ChannelUtils {

    private static final String LOG_TAG = "ChannelUtils";

    private static boolean isLollipopOrLater() {
        // 这里返回当前 SDK 是否支持应用内评论，SDK 21 以下则不支持
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 应用内评论
     */
    public static void showInAppReviews(final Activity act, ISDK.Callback<Integer> callback) {
        // Old devices get the store page and a success with 0, since the review UI cannot be shown
        // there.
        if (!isLollipopOrLater()) {
            // 不支持应用内评论，评论入口应当打开应用商店
            OpenUrlControl.openGooglePlayStore(act);
            if(callback != null)
                callback.onSuccess(0);
            return;
        }
        BlackLog.showLogI(LOG_TAG, "showInAppReviews called~");
        final ReviewManager manager = ReviewManagerFactory.create(act);
        final Task<ReviewInfo> request = manager.requestReviewFlow();
        // launchReviewFlow runs only after requestReviewFlow succeeds, because it needs the
        // ReviewInfo that step returns.
        request.addOnCompleteListener(task -> {
            BlackLog.showLogD(LOG_TAG, "requestReviewFlow onComplete -> isSuccessful:" + task.isSuccessful());
            if (task.isSuccessful()) {
                final ReviewInfo reviewInfo = task.getResult();
                // This value is what a successful flow passes to onSuccess.
                final int describeContents = reviewInfo.describeContents();
                BlackLog.showLogD(LOG_TAG, "reviewInfo -> describeContents:" + describeContents);
                final Task<Void> flow = manager.launchReviewFlow(act, reviewInfo);
                flow.addOnCompleteListener(_task -> {
                    BlackLog.showLogD(LOG_TAG, "launchReviewFlow onComplete -> isSuccessful:" + _task.isSuccessful());
                    // Both failure paths call onError with null, so callers get no error detail.
                    if (_task.isSuccessful()) {
                        if(callback != null)
                            callback.onSuccess(describeContents);
                    }else{
                        if(callback != null)
                            callback.onError(null);
                    }
                });
            }else{
                if(callback != null)
                    callback.onError(null);
            }
        });
    }
}
