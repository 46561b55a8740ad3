/*
 * Opens the take-over screens and runs platform imports for app guests. The centre, register and
 * show screens are LayoutDialog modes chosen by an action string; the centre first loads the
 * connection state from the server. A Facebook or Google import runs as a chain: platform sign-in
 * gives a token, and importOuter sends it. importOuter then stores the returned app guest id
 * through GuestUidControl and signs in through LoginControl.appGuestLogin, whose outcome reaches
 * the caller. Any failure or cancel along the way goes straight to the caller's callback, which
 * may be null.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.component.TakeOverClient;
import com.welnemex.sdk.core.data.entity.TakeOverEntity;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Data take-over for app guests: a take-over account (user name plus password) or a connected
 * platform account lets the player carry the guest to another device. Importing adopts the other
 * device's app guest id and signs in as that guest.
 */
public class TakeOverControl {

    private static final String TAG = "TakeOverControl";
    /**
     * These action strings select which form showRegisterByAction builds: create an account, show
     * an existing one, or import with one.
     */
    private static final String ACTION_REGISTER = "register";
    private static final String ACTION_SHOW = "show";
    private static final String ACTION_IMPORT = "import";
    /**
     * Platform value that opens the take-over account form instead of a third-party sign-in. An
     * empty platform is treated the same way.
     */
    private static final String PLATFORM_ACCOUNT = "account";

    /**
     * Loads the guest's take-over state, then opens the take-over centre with it.
     */
    public static void userTakeoverCenterPopUp(final Activity activity, final ISDK.Callback<String> callback) {
        if (activity == null) {
            return;
        }
        // The loading view stays up during the state request. On success the callback is handed on
        // to the dialog; here it is answered only on failure or cancel.
        RequestControl.getInstance().doPostAndLoadingView(activity, new TakeOverEntity.TakeOverConnectionStateRequest(activity),
                new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        TakeOverClient.TakeOverConnectionState state = new TakeOverClient.TakeOverConnectionState(data);
                        // A reply that fails its success check goes to onError, and no dialog
                        // opens.
                        if (!state.isSuccess()) {
                            if (callback != null) {
                                callback.onError(state.getError());
                            }
                            return;
                        }
                        LayoutDialog.create(activity).withTakeOver(state, callback).show();
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
    }

    /**
     * The form that creates a take-over account for the current guest.
     */
    public static void registerTakeOverAccountPopUp(Activity activity) {
        LayoutDialog dialog = LayoutDialog.create(activity);
        // No user name and no callback: the form starts empty and reports to no one from here.
        dialog.showRegisterByAction(ACTION_REGISTER, null, null);
        dialog.show();
    }

    /**
     * Shows the guest's existing take-over account name.
     */
    public static void showTakeOverAccountPopUp(Activity activity, String takeOverUserName) {
        LayoutDialog dialog = LayoutDialog.create(activity);
        // The caller supplies the name; nothing is loaded from the server for this view.
        dialog.showRegisterByAction(ACTION_SHOW, takeOverUserName, null);
        dialog.show();
    }

    /**
     * Imports another device's guest. "account" opens the take-over account form; "facebook" and
     * "google" sign in with that platform and import the guest connected to it.
     */
    public static void importTakeOver(final Activity activity, final String platform, final ISDK.Callback<String> callback) {
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(platform) || PLATFORM_ACCOUNT.equals(platform)) {
            LayoutDialog dialog = LayoutDialog.create(activity);
            // The account form receives the callback, so the import's outcome comes from the
            // dialog.
            dialog.showRegisterByAction(ACTION_IMPORT, null, callback);
            dialog.show();
            return;
        }
        // Shared by both platforms: a token moves on to importOuter, while a failed or cancelled
        // sign-in ends the import at once.
        ISDK.Callback<String> tokenCallback = new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String token) {
                importOuter(activity, platform, token, callback);
            }

            @Override
            public void onError(ErrorInfo error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };
        if ("facebook".equals(platform)) {
            FacebookApi.getInstance().startLogin(activity, tokenCallback);
        } else if ("google".equals(platform)) {
            GoogleApi.getInstance().startLogin(activity, tokenCallback);
        } else {
            // Any other platform string fails with -1001 and starts no sign-in.
            BlackLog.showLogE(TAG, "importTakeOver -> unsupported platform " + platform);
            if (callback != null) {
                callback.onError(new ErrorInfo(-1001, "Unsupported take-over platform: " + platform));
            }
        }
    }

    public static TakeOverClient getTakeOverClient(Activity activity) {
        return new TakeOverClient();
    }

    private static void importOuter(final Activity activity, String platform, String token, final ISDK.Callback<String> callback) {
        // The platform string and token go to the server unchanged, for example "google" with the
        // token from GoogleApi.
        RequestControl.getInstance().doPostAndLoadingView(activity, new TakeOverEntity.TakeOverOuterImportRequest(activity, platform, token),
                new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Order matters: the reply must succeed, then the app guest id must be
                        // saved, and only then does the guest login run. A failed save ends with
                        // -1001 and no login is tried.
                        TakeOverEntity.TakeOverAccountImportUserResponse response = new TakeOverEntity.TakeOverAccountImportUserResponse(data);
                        if (!response.isSuccess()) {
                            if (callback != null) {
                                callback.onError(response.getError());
                            }
                            return;
                        }
                        if (!GuestUidControl.saveAppOpenId(activity, response.getAppOpenId())) {
                            if (callback != null) {
                                callback.onError(new ErrorInfo(-1001, "The imported guest could not be stored"));
                            }
                            return;
                        }
                        // Sign in as the imported guest.
                        LoginControl.appGuestLogin(activity, callback);
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        if (callback != null) {
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
    }
}
