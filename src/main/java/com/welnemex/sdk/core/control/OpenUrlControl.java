/*
 * Turns links and store targets into ACTION_VIEW intents through startView, which can pin one app
 * and reports whether an activity took the intent. The public openers use that result to fall back
 * from an app to the browser. The praise flow fetches the five-star offer first and then picks
 * AskFiveStarReviewsDialog or a plain PromptDialog. The term pages open in WebDialog after a link
 * check.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.config.ApiUrls;
import com.welnemex.sdk.core.data.entity.FloatBallEntity;
import com.welnemex.sdk.core.data.info.FiveStarPraiseInfo;
import com.welnemex.sdk.core.component.callback.DownloadFileCallback;
import com.welnemex.sdk.core.thirdparty.google.channel.ChannelUtils;
import com.welnemex.sdk.core.ui.dialog.AskFiveStarReviewsDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.ui.dialog.WebDialog;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.core.util.NetworkUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.io.File;

/**
 * Opens links: the browser, the store, the Facebook app, in-app review and the SDK's terms pages.
 */
public class OpenUrlControl {

    private static final String TAG = "OpenUrlControl";
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    /**
     * Opens an http(s) link in the browser; anything else is ignored.
     */
    public static void openLinks(Context context, String url) {
        // The link is trimmed before parsing. The result of startView is dropped, so a failure
        // shows only in the log.
        if (context == null || !CheckUtil.checkLink(url)) {
            BlackLog.showLogE(TAG, "openLinks -> invalid link: " + url);
            return;
        }
        startView(context, Uri.parse(url.trim()), null);
    }

    /**
     * Opens the page in the Facebook app when it is installed, otherwise in the browser.
     */
    public static boolean openFacebookPage(Activity activity, String pageUrl) {
        if (activity == null || !CheckUtil.checkLink(pageUrl)) {
            return false;
        }
        // The page URL is appended as the href of Facebook's own scheme and pinned to its package;
        // if the app is missing or takes no such intent, the plain URL goes to the browser.
        if (isInstalled(activity, FACEBOOK_PACKAGE)
                && startView(activity, Uri.parse("fb://facewebmodal/f?href=" + pageUrl), FACEBOOK_PACKAGE)) {
            return true;
        }
        return startView(activity, Uri.parse(pageUrl), null);
    }

    /**
     * The game's page in the Play Store app, or on the Play website without the app.
     */
    public static boolean openGooglePlayStore(Activity activity) {
        if (activity == null) {
            return false;
        }
        String pkg = activity.getPackageName();
        // The market link is pinned to the Play Store app; without that app the intent fails and
        // the web page below is used.
        if (startView(activity, Uri.parse("market://details?id=" + pkg), PLAY_STORE_PACKAGE)) {
            return true;
        }
        return startView(activity, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg), null);
    }

    /**
     * Play's subscription management page for one product of this app.
     */
    public static boolean jumpGooglePlaySubsPage(Activity activity, String subsProductId) {
        if (activity == null) {
            return false;
        }
        String url = "https://play.google.com/store/account/subscriptions?package=" + activity.getPackageName();
        // The product id is URL-encoded; with no product id only the package parameter is sent.
        if (!TextUtils.isEmpty(subsProductId)) {
            url += "&sku=" + Uri.encode(subsProductId);
        }
        return startView(activity, Uri.parse(url), null);
    }

    public static void openInAppGooglePlayReviews(Activity activity) {
        openInAppGooglePlayReviews(activity, null);
    }

    /**
     * With a null activity this returns without calling the callback; the one-argument overload
     * passes a null callback.
     */
    public static void openInAppGooglePlayReviews(Activity activity, ISDK.Callback<Integer> callback) {
        if (activity == null) {
            return;
        }
        ChannelUtils.showInAppReviews(activity, callback);
    }

    /**
     * The developer page configured for the game (GOOGLE_DEV_URL).
     */
    public static boolean openMoreGame(Activity activity) {
        String url = GameConfig.getGoogleDevUrl();
        if (activity == null || !CheckUtil.checkLink(url)) {
            return false;
        }
        return startView(activity, Uri.parse(url), null);
    }

    public static void openUserServiceTerm(Activity activity, ISDK.Callback<String> callback) {
        openTerm(activity, ApiUrls.getUserServiceTermUrl(), callback);
    }

    public static void openSubsServiceTerm(Activity activity, ISDK.Callback<String> callback) {
        openTerm(activity, ApiUrls.getSubUserServiceTermUrl(), callback);
    }

    /**
     * Loads the five-star praise offer, then shows the review dialog with the offer's artwork and
     * prize code. Without an offer from the server the plain "rate us" prompt is shown.
     */
    public static void popUpGooglePlayPraiseDialog(final Activity activity) {
        if (activity == null) {
            return;
        }
        FloatBallEntity.GetFiveStarInfoRequest request = new FloatBallEntity.GetFiveStarInfoRequest(activity);
        RequestControl.getInstance().doPostAndLoadingView(activity, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                FloatBallEntity.GetFiveStartInfoResponse response = new FloatBallEntity.GetFiveStartInfoResponse(activity, data);
                // A rejected offer falls back to the plain rate prompt rather than showing
                // nothing.
                if (!response.isSuccess()) {
                    showPlainPraise(activity);
                    return;
                }
                final File image = FiveStarPraiseInfo.getInstance().getTargetFile();
                String imageUrl = FiveStarPraiseInfo.getInstance().getImgPath();
                // The image is downloaded only when there is a target file that does not exist yet
                // and a valid URL, so an image saved earlier is reused. In every other case the
                // dialog is shown at once.
                if (image != null && !image.exists() && CheckUtil.checkLink(imageUrl)) {
                    NetworkUtil.downloadFile(imageUrl, image, new DownloadFileCallback() {
                        @Override
                        public void onSuccess(File file, long size) {
                            showPraise(activity);
                        }

                        @Override
                        public void onError(ErrorInfo error) {
                            // A failed download still shows the dialog with whatever image it then
                            // finds.
                            showPraise(activity);
                        }
                    });
                } else {
                    showPraise(activity);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                BlackLog.showLogE(TAG, "popUpGooglePlayPraiseDialog -> " + error.getMsg());
                showPlainPraise(activity);
            }

            // A cancelled request shows no dialog at all.
            @Override
            public void onCancel() {
            }
        });
    }

    private static void showPraise(final Activity activity) {
        // runOnUiThread makes this callable from the download callback; when already on the UI
        // thread the runnable runs immediately.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    AskFiveStarReviewsDialog.create(activity).show();
                }
            }
        });
    }

    private static void showPlainPraise(Activity activity) {
        // Called straight from the request callbacks without switching threads.
        if (!activity.isFinishing()) {
            PromptDialog.create(activity).showWithType(PromptDialog.DialogType.GOOGLE_PLAY_PRAISE).show();
        }
    }

    private static void openTerm(Activity activity, String url, ISDK.Callback<String> callback) {
        if (activity == null || !CheckUtil.checkLink(url)) {
            if (callback != null) {
                // The caller gets onError with code -1001 for a null activity or a link that fails
                // checkLink, and no page is opened.
                callback.onError(new ErrorInfo(-1001, "Service term url is invalid"));
            }
            return;
        }
        WebDialog.create(activity).showPopupBrowser(url, callback).show();
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 are enough: only whether the package exists matters, and that shows in
            // whether NameNotFoundException is thrown.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * ACTION_VIEW, optionally pinned to one app. False when nothing can open it.
     */
    private static boolean startView(Context context, Uri uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (packageName != null) {
            intent.setPackage(packageName);
        }
        // A context that is not an Activity has no task to start into, so NEW_TASK is needed; an
        // Application passed to openLinks depends on this.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // No resolve check is made beforehand, so ActivityNotFoundException or any other
            // failure turns into false here.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "startView " + uri + " -> " + e);
            return false;
        }
    }
}
