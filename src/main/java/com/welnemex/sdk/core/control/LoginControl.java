/*
 * Runs sign-in, sign-out and session upkeep for the SDK, all through static members. The entry
 * points login, quickLogin and appGuestLogin choose a channel from a user-type string and start a
 * fresh LoginClient for it. That client runs the provider's own flow, posts the resulting
 * credential through RequestControl in executeLogin3, and sends the server reply to onModelSuccess
 * or onModelFail. onLoginSuccess copies the user into SdkUserInfo and local preferences, reports
 * analytics, and starts a token-refresh loop that shares createTime and refreshThread with logout.
 * getLoginType sets the per-channel switches in SdkConfig from the server or from GameConfig, and
 * then lets each provider turn its own switch off.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.facebook.gamingservices.cloudgaming.CloudGameLoginHandler;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.data.entity.AuthAccountEntity;
import com.welnemex.sdk.core.data.entity.ConfigInfoEntity;
import com.welnemex.sdk.core.data.entity.LoginUserEntity;
import com.welnemex.sdk.core.data.info.FloatBallInfo;
import com.welnemex.sdk.core.data.info.GamInfo;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.data.info.SecurityQuestionInfo;
import com.welnemex.sdk.core.thirdparty.amazon.AmazonApi;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookCloudApi;
import com.welnemex.sdk.core.thirdparty.firebase.FirebaseApi;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.thirdparty.hms.HmsApi;
import com.welnemex.sdk.core.thirdparty.naver.NaverApi;
import com.welnemex.sdk.core.thirdparty.thinking.ThinkingApi;
import com.welnemex.sdk.core.thirdparty.twitter.TwitterApi;
import com.welnemex.sdk.core.thirdparty.wechat.WechatApi;
import com.welnemex.sdk.core.ui.dialog.LoginDialog;
import com.welnemex.sdk.core.ui.dialog.SwitchAccountDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * Every member is static, so all login attempts in the process share one auto-login flag, one
 * refresh worker and one createTime. LoginClient instances are the only per-attempt state.
 */
public class LoginControl {

    //region # LoginControl ................................................................................................

    public static final String MSG_USER_CANCEL_LOGIN = "User cancels %1$s login";

    /**
     * Zero means no session. startRefreshThread sets it to the current millisecond time, logout
     * puts it back to zero, and refreshTokens measures elapsed time from it and stops its loop
     * when it finds zero.
     */
    private static long createTime;//token start time
    /**
     * Generation stamp for scheduleTokenRefresh. A sleeping refresh thread goes on only while this
     * still equals the id it was started with. logout sets it to zero, so any thread started with
     * a non-zero id quits when it wakes.
     */
    private static long refreshId;
    private static boolean isShowingAccountSafe;
    /**
     * Becomes true the first time onLoginSuccess reports push tokens in this process. Together
     * with the stored OldLoginUserId, it decides whether a later login reports them again.
     */
    private static boolean FIREBASE_TOKEN_IS_PUSH;
    /**
     * The one refreshTokens worker. startRefreshThread only creates a thread while this is null,
     * so the refresh callbacks and the stop path interrupt it and null it before a replacement can
     * start.
     */
    private static Thread refreshThread;

    /**
     * 不允许重复登入
     */
    private static boolean AUTO_LOGIN_COMPLETE;

    /**
     * Can only switch channels off, never on, so it has to run after the switches are assigned;
     * logLoginSwitches calls it as its last step.
     */
    private static void checkThirdPartyLoginAvailability() {
        // The frame two levels up the current stack is passed to every provider's isClassRun. A
        // provider whose check fails has its ChannelSwitches flag forced to false, whatever the
        // server or GameConfig set.
        StackTraceElement element = Thread.currentThread().getStackTrace()[2];

        if (!GoogleApi.getInstance().isClassRun(element)) {
            BlackLog.showLogW("GoogleApiLogin -> false , So chang to No Open Google");
            SdkConfig.ChannelSwitches.GOOGLE = false;
        }
        if (!FacebookApi.getInstance().isClassRun(element)) {
            BlackLog.showLogW("FacebookApiLogin -> false , So chang to No Open Facebook");
            SdkConfig.ChannelSwitches.FACEBOOK = false;
        }
        if (!TwitterApi.getInstance().isClassRun(element)) {
            BlackLog.showLogW("TwitterApiLogin -> false , So chang to No Open Twitter");
            SdkConfig.ChannelSwitches.TWITTER = false;
        }
        if (!NaverApi.getInstance().isClassRun(element)) {
            BlackLog.showLogW("NaverApiLogin -> false , So chang to No Open Naver");
            SdkConfig.ChannelSwitches.NAVER = false;
        }
        if (!AmazonApi.getInstance().isClassRun(element)) {
            BlackLog.showLogW("AmazonApiLogin -> false , So chang to No Open Amazon");
            SdkConfig.ChannelSwitches.AMAZON = false;
        }
        if (!WechatApi.getInstance().isClassRun(element)) {
            BlackLog.showLogW("WechatApiLogin -> false , So chang to No Open Wechat");
            SdkConfig.ChannelSwitches.WECHAT = false;
        }
        if (!HmsApi.getInstance().isClassRun(element)) {
            BlackLog.showLogW("HmsApiLogin -> false , So chang to No Open Hms");
            SdkConfig.ChannelSwitches.HMS = false;
        }
    }

    /**
     * 监听token刷新每30分钟 更新token
     */
    private static void refreshTokens(Context ctx) {
        try {
            // logout zeroes createTime. When the loop reaches this check, it interrupts and drops
            // the worker and returns without scheduling anything, which ends the refresh cycle.
            if (createTime == 0) {
                if (refreshThread != null) {
                    refreshThread.interrupt();
                    refreshThread = null;
                }
                return;
            }
            // Milliseconds since the current token window began. For example, createTime 1,000,000
            // read at 2,900,000 gives r = 1,900,000, which passes the 30-minute test below.
            long r = System.currentTimeMillis() - createTime;

            BlackLog.showLogE("refreshTokens -> LoginControl.createTime:" + createTime);
            BlackLog.showLogE("refreshTokens -> LoginControl.result:" + r);

            //1800000 = 30min
            if (1000 * 60 * 30 <= r) {

                // The request takes createTime along with the context. The reply decides whether
                // the window restarts or a retry thread is queued.
                LoginUserEntity.RefreshTokenRequest request = new LoginUserEntity.RefreshTokenRequest(ctx, createTime);

                RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        // The old thread is dropped first so that a new one is created below.
                        if (refreshThread != null) {
                            refreshThread.interrupt();
                            refreshThread = null;
                        }
                        //重試
                        refreshThread = new Thread(() -> {
                            // The retry waits 300,000 ms (5 minutes) and then calls refreshTokens
                            // again. createTime is unchanged, so r is still at least 1,800,000 and
                            // the refresh request is posted at once rather than waiting another
                            // half hour.
                            try {
                                Thread.sleep(1000 * 300); //300000 = 5min
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            refreshTokens(ctx);
                        });
                        refreshThread.start();
                    }

                    @Override
                    public void onSuccess(String data) {
                        // The reply is read before the worker is dropped. Nulling refreshThread
                        // first is what allows startRefreshThread below to build a new thread,
                        // because it ignores the call while the field is set.
                        BaseEntity.Response response = new LoginUserEntity.RefreshTokenResponse(data);
                        if (null != refreshThread) {
                            refreshThread.interrupt();
                            refreshThread = null;
                        }

                        if (response.isSuccess()) {
                            // Success moves createTime to now, which restarts the 30-minute window
                            // in a new worker. On failure only a log is written; refreshThread was
                            // already nulled, so no further refresh runs until startRefreshThread
                            // is called again.
                            startRefreshThread(ctx, System.currentTimeMillis());
                        } else {
                            BlackLog.showLogE("refreshToken -> LoginControl.refreshId:" + refreshId + " Fail~");
                        }
                    }
                });
            } else {
                // Under 30 minutes, the same thread sleeps 5 minutes and calls itself. Starting
                // near r = 0, the checks fall at about 0, 5, 10, …, 30 minutes, so the seventh
                // pass is the first with r ≥ 1,800,000. An interrupt cuts the sleep short but
                // still recurses, which lets the createTime == 0 check end the loop.
                try {
                    BlackLog.showLogE("refreshTokens -> LoginControl.r:" + false);
                    Thread.sleep(1000 * 300); //300000 = 5min
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                refreshTokens(ctx);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 設定安全提示彈窗
     *
     * @param activity Activity
     */
    public static void showAccountSafe(final Activity activity) {
        // Only user type 4 (the code logout maps "guest" to) gets the prompt, and only when the
        // config does not disable it. new Handler() binds to the calling thread's Looper, so the
        // caller needs a Looper thread, such as the main thread.
        if (SdkUserInfo.getInstance().getUserType() == 4) {
            if (!SdkConfig.isAccountSafeDisabled()) {
                // Waits 20,000 ms (20 seconds) and then moves to the UI thread so the dialog can
                // be shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BlackLog.showLogE("showAccountSafe -> getRoleId:" + GameRoleInfo.getInstance().getRoleId());
                                // If no role has been entered when the delay ends, the prompt is
                                // dropped for good; nothing here schedules it again.
                                if (TextUtils.isEmpty(GameRoleInfo.getInstance().getRoleId())) {
                                    return;
                                }
                                LayoutDialog.create(activity).withAccount("role_enter").show();
                            }
                        });
                    }
                }, 20000L);
            }
        }
    }

    /**
     * One-shot check made at startup. The flag is set before the stored type is examined, so even
     * a false result uses up the single auto login. For example, a stored type of 4 returns false
     * here and also makes every later isAutoLogin(context, type) return false.
     */
    public static boolean isAutoLogin(Context context) {
        if (AUTO_LOGIN_COMPLETE) {
            return false;
        }

        AUTO_LOGIN_COMPLETE = true;
        int loginSuccessUserType = AccountInfoControl.getLoginSuccessUserType(context);

        BlackLog.showLogI(LoginControl.class.getSimpleName(), loginSuccessUserType);
        // True for stored types 1, 2, 3, 5, 7, 9, 10, 11 and 12. Types 0, 4 and 6, and any other
        // value, return false.
        switch (loginSuccessUserType) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
                return true;
            default:
                return false;
        }
    }

    //region ## Overlay login ..............................................................................................

    static class LoginClient {
        private final String TAG = "";
        /**
         * Per-attempt state. Each do*Login method overwrites these four fields before starting,
         * and the asynchronous callbacks later read them through onModelSuccess and onModelFail. A
         * new LoginClient per call keeps concurrent attempts from overwriting each other's
         * activity or callback.
         */
        private Activity mAct;
        private ISDK.Callback<String> mCallback;
        private String mAccount;
        private String mPassword;

        /**
         * Private, so only LoginControl creates instances. Each entry point makes a new one.
         */
        private LoginClient() {
        }

        /**
         * guest游客登錄
         *
         * @param act      需要 context 的時候...
         * @param callback 登录状态回调
         */
        public void doGuestLogin(Activity act, ISDK.Callback<String> callback) {
            // Account and password are cleared so onLoginSuccess has no credentials to save for
            // this attempt. The request is built from the activity alone.
            BlackLog.showLogD(TAG, "doGuestLogin() is called");
            mAct = act;
            mCallback = callback;
            mAccount = null;
            mPassword = null;

            executeLogin3(new LoginUserEntity.ThirdLoginRequestData(act));
        }

        /**
         * AppUser 选择為 GUEST 登入
         *
         * @param act      需要 context 的時候...
         * @param callback 登录状态回调
         */
        public void doAppGuestLogin(Activity act, ISDK.Callback<String> callback) {
            BlackLog.showLogD(TAG, "doAppGuestLogin() is called");
            mAct = act;
            mCallback = callback;
            mAccount = null;
            mPassword = null;

            // Same as guest login except the request data is built with the second constructor
            // argument set to true.
            executeLogin3(new LoginUserEntity.ThirdLoginRequestData(act, true));
        }

        /**
         * uid登錄
         *
         * @param act      需要 context 的時候...
         * @param callback 登录状态回调
         */
        public void doSdkQuickLogin(Activity act, ISDK.Callback<String> callback) {
            BlackLog.showLogD(TAG, "doSdkQuickLogin() is called");
            mAct = act;
            mCallback = callback;
            // Reuses the last account and password saved after a successful login. Keeping them in
            // the fields lets onLoginSuccess save them again when its conditions hold.
            mAccount = AccountInfoControl.getLastLoginSuccessAccount(act);
            mPassword = AccountInfoControl.getLastLoginSuccessPwd(act);
            // CheckUtil.checkUID chooses the request type: a passing account goes as a
            // PlatformLoginRequest, anything else as a UidLoginRequest, with the same account and
            // password.
            if (CheckUtil.checkUID(mAccount)) {
                executeLogin3(new LoginUserEntity.PlatformLoginRequest(act, mAccount, mPassword));
            } else {
                executeLogin3(new LoginUserEntity.UidLoginRequest(act, mAccount, mPassword));
            }
        }

        /**
         * 送出登入請求並處理結果
         *
         * @param request 登入需求
         */
        final void executeLogin3(final BaseEntity.Request request) {
            // The final step shared by every LoginClient flow. The server reply, not the provider
            // result, decides success. A cancelled post becomes ERR_TASK_CANCEL and goes through
            // the same failure path as network errors.
            BlackLog.showLogD(TAG, "executeLogin() is called");
            RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
                @Override
                public void onCancel() {
                    onModelFail(SdkError.ERR_TASK_CANCEL);
                }

                @Override
                public void onError(ErrorInfo info) {
                    onModelFail(info);
                }

                @Override
                public void onSuccess(String data) {
                    // A successful parse updates local state and the caller's callback through
                    // onModelSuccess. A rejected reply goes to onModelFail with the server's
                    // error.
                    LoginUserEntity.LoginUserResponse response = new LoginUserEntity.LoginUserResponse(data);
                    if (response.isSuccess()) {
                        onModelSuccess(response);
                    } else {
                        onModelFail(response.getError());

                        try {
                            // After the failure has been reported, third-party requests also clear
                            // the stored access token for their open type through WebLoginControl.
                            // Any exception there is swallowed so that it cannot affect the
                            // failure handling that has already run.
                            if (request instanceof LoginUserEntity.ThirdLoginRequestData) {
                                LoginUserEntity.ThirdLoginRequestData request1 = (LoginUserEntity.ThirdLoginRequestData) request;
                                String openType = request1.getOpenType();
                                WebLoginControl.clearAccessTokenBy(mAct, openType);
                            }
                        } catch (Exception e) {
                        }

                    }
                }
            });
        }

        /**
         * 品台登録
         *
         * @param act      需要 context 的時候...
         * @param callback 登录状态回调
         */
        public void doGoogleLogin(Activity act, ISDK.Callback<String> callback) {
            // isAutoLogin(act, 3) is true only on the first attempt of the process when the stored
            // type is 3. For example, at app start with a stored Google login, the first call uses
            // the saved token, and every later call opens the interactive Google sign-in.
            BlackLog.showLogD(TAG, "doGoogleLogin() is called");
            mAct = act;
            mCallback = callback;
            mAccount = null;
            mPassword = null;


            if (isAutoLogin(act, 3)) {
                doGoogleQuickLogin(act, callback);
            } else {
                GoogleApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
                    public void onCancel() {
                        String desc = String.format(MSG_USER_CANCEL_LOGIN, "Google");
                        onModelFail(new ErrorInfo(-1004, desc));
                    }

                    public void onError(ErrorInfo info) {
                        // The "login in progress" state keeps its original ErrorInfo so
                        // onModelFail can take its silent branch. Any other provider error is
                        // re-wrapped with state -1004 and the provider's message, so it is shown
                        // as a toast and reported.
                        if (info.getState() == SdkError.ERR_GP_LOGIN_CURRENTLY_IN_PROGRESS.getState()) {
                            onModelFail(info);
                        } else {
                            onModelFail(new ErrorInfo(-1004, info.getMsg()));
                        }
                    }

                    @Override
                    public void onSuccess(String json) {
                        // The provider's JSON is forwarded unchanged under open type "google". The
                        // same open type is what executeLogin3 uses when it clears the token after
                        // a rejection.
                        LoginUserEntity.ThirdLoginRequestData request = new LoginUserEntity.ThirdLoginRequestData(act, "google", json);
                        executeLogin3(request);
                    }
                });
            }
        }

        /**
         * 品台登錄 使用本地token
         *
         * @param act      需要 context 的時候...
         * @param callback 登录状态回调
         */
        public void doGoogleQuickLogin(final Activity act, ISDK.Callback<String> callback) {
            // Signs in with the token GoogleApi keeps locally, without the interactive screen. It
            // is used when quickLogin is given "google" and when doGoogleLogin wins the auto-login
            // check.
            BlackLog.showLogD(TAG, "doGoogleQuickLogin() is called");
            mAct = act;
            mCallback = callback;
            mAccount = null;
            mPassword = null;

            GoogleApi.getInstance().quickLogin(act, new ISDK.Callback<String>() {
                public void onCancel() {
                    String desc = String.format(MSG_USER_CANCEL_LOGIN, "Google");
                    onModelFail(new ErrorInfo(-1004, desc));
                }

                public void onError(ErrorInfo info) {

                    // ERR_GP_LOGIN_RESULT_NULL is passed through unchanged so onModelFail handles
                    // it without a toast or a report. Other errors become state -1004 carrying
                    // info.toString().
                    if (info.getState() == SdkError.ERR_GP_LOGIN_RESULT_NULL.getState()) {
                        onModelFail(info);
                    } else {
                        onModelFail(new ErrorInfo(-1004, info.toString()));
                    }

                    // After any quick-login error, logout with "google" maps to code 3. That
                    // clears the type-3 cert token, calls GoogleApi.logOut, resets the stored type
                    // to 0 and zeroes the refresh state, so the next attempt does not take the
                    // quick path.
                    logout(mAct, "google");
                }

                @Override
                public void onSuccess(String json) {
                    LoginUserEntity.ThirdLoginRequestData request = new LoginUserEntity.ThirdLoginRequestData(act, "google", json);
                    executeLogin3(request);
                }
            });
        }

        /**
         * 品台登録
         *
         * @param act      需要 context 的時候...
         * @param callback 登录状态回调
         */
        public void doAmazonLogin(Activity act, ISDK.Callback<String> callback) {
            // Same flow as Google, with stored type 7 for the auto-login check and state -1006 for
            // failures. A null ErrorInfo is replaced with the text "Null" instead of being
            // dereferenced.
            BlackLog.showLogD(TAG, "doAmazonLogin() is called");
            mAct = act;
            mCallback = callback;
            mAccount = null;
            mPassword = null;

            if (isAutoLogin(act, 7)) {
                doAmazonQuickLogin(act, callback);
            } else {
                AmazonApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
                    public void onCancel() {
                        String desc = String.format(MSG_USER_CANCEL_LOGIN, "Amazon");
                        onModelFail(new ErrorInfo(-1006, desc));
                    }

                    public void onError(ErrorInfo info) {
                        onModelFail(new ErrorInfo(-1006, info != null ? info.toString() : "Null"));
                    }

                    public void onSuccess(String json) {
                        LoginUserEntity.ThirdLoginRequestData request = new LoginUserEntity.ThirdLoginRequestData(act, "amazon", json);
                        executeLogin3(request);
                    }
                });
            }
        }

        /**
         * 品台登錄 使用本地token
         *
         * @param act      需要 context 的時候...
         * @param callback 登录状态回调
         */
        public void doAmazonQuickLogin(final Activity act, ISDK.Callback<String> callback) {
            BlackLog.showLogD(TAG, "doAmazonQuickLogin() is called");
            mAct = act;
            mCallback = callback;
            mAccount = null;
            mPassword = null;

            AmazonApi.getInstance().quickLogin(act, new ISDK.Callback<String>() {
                public void onCancel() {
                    String desc = String.format(MSG_USER_CANCEL_LOGIN, "Amazon");
                    onModelFail(new ErrorInfo(-1006, desc));
                }

                public void onError(ErrorInfo info) {
                    onModelFail(new ErrorInfo(-1006, info != null ? info.toString() : "Null"));

                    // Maps to logout code 7. The stored type is reset to 0 and AmazonApi.logOut
                    // runs, so the next Amazon attempt uses the interactive flow.
                    logout(mAct, "amazon");
                }

                public void onSuccess(String json) {
                    LoginUserEntity.ThirdLoginRequestData request = new LoginUserEntity.ThirdLoginRequestData(act, "amazon", json);
                    executeLogin3(request);
                }
            });
        }

        /**
         * 品台登録
         *
         * @param act      需要 context 的時候...
         * @param callback 登录状态回调
         */
        public void doHmsLogin(Activity act, ISDK.Callback<String> callback) {
            // Stored type 11 selects the token-based path. Interactive failures are wrapped with
            // state -1006 and open type "hms".
            BlackLog.showLogD(TAG, "doHmsLogin() is called");
            mAct = act;
            mCallback = callback;
            mAccount = null;
            mPassword = null;

            if (isAutoLogin(act, 11)) {
                doHmsQuickLogin(act, callback);
            } else {
                HmsApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
                    public void onCancel() {
                        String desc = String.format(MSG_USER_CANCEL_LOGIN, "Hms");
                        onModelFail(new ErrorInfo(-1006, desc));
                    }

                    public void onError(ErrorInfo info) {
                        onModelFail(new ErrorInfo(-1006, info != null ? info.toString() : "Null"));
                    }

                    public void onSuccess(String json) {
                        LoginUserEntity.ThirdLoginRequestData reqData = new LoginUserEntity.ThirdLoginRequestData(act, "hms", json);
                        executeLogin3(reqData);
                    }
                });
            }
        }

        /**
         * 品台登錄 使用本地token
         *
         * @param act      需要 context 的時候...
         * @param callback 登录状态回调
         */
        public void doHmsQuickLogin(final Activity act, ISDK.Callback<String> callback) {
            BlackLog.showLogD(TAG, "doHmsQuickLogin() is called");
            mAct = act;
            mCallback = callback;
            mAccount = null;
            mPassword = null;

            HmsApi.getInstance().quickLogin(act, new ISDK.Callback<String>() {
                public void onCancel() {
                    String desc = String.format(MSG_USER_CANCEL_LOGIN, "Facebook");
                    onModelFail(new ErrorInfo(-1003, desc));
                }

                public void onError(ErrorInfo info) {
                    onModelFail(new ErrorInfo(-1003, info != null ? info.toString() : "Null"));

                    // Maps to logout code 11: the stored type is reset and HmsApi.logOut is
                    // called.
                    logout(mAct, "hms");
                }

                public void onSuccess(String json) {
                    LoginUserEntity.ThirdLoginRequestData reqData = new LoginUserEntity.ThirdLoginRequestData(act, "hms", json);
                    executeLogin3(reqData);
                }
            });
        }

        /**
         * 品台登録
         *
         * @param act      需要 context 的時候...
         * @param callback 登录状态回调
         */
        public void doTwitterLogin(Activity act, ISDK.Callback<String> callback) {
            // Stored type 5 selects the token-based path. Failures are wrapped with state -1007.
            BlackLog.showLogD(TAG, "doTwitterLogin() is called");
            mAct = act;
            mCallback = callback;
            mAccount = null;
            mPassword = null;

            if (isAutoLogin(act, 5)) {
                doTwitterQuickLogin(act, callback);
            } else {
                TwitterApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
                    public void onCancel() {
                        String desc = String.format(MSG_USER_CANCEL_LOGIN, "Twitter");
                        onModelFail(new ErrorInfo(-1007, desc));
                    }

                    public void onError(ErrorInfo info) {
                        onModelFail(new ErrorInfo(-1007, info != null ? info.toString() : "Null"));
                    }

                    public void onSuccess(String json) {
                        LoginUserEntity.ThirdLoginRequestData reqData = new LoginUserEntity.ThirdLoginRequestData(act, "twitter", json);
                        executeLogin3(reqData);
                    }
                });
            }
        }

        /**
         * 品台登錄 使用本地token
         *
         * @param act      需要 context 的時候...
         * @param callback 登录状态回调
         */
        public void doTwitterQuickLogin(final Activity act, ISDK.Callback<String> callback) {
            BlackLog.showLogD(TAG, "doTwitterQuickLogin() is called");
            mAct = act;
            mCallback = callback;
            mAccount = null;
            mPassword = null;

            TwitterApi.getInstance().quickLogin(act, new ISDK.Callback<String>() {
                public void onCancel() {
                    String desc = String.format(MSG_USER_CANCEL_LOGIN, "Twitter");
                    onModelFail(new ErrorInfo(-1007, desc));
                }

                public void onError(ErrorInfo info) {
                    onModelFail(new ErrorInfo(-1007, info != null ? info.toString() : "Null"));

                    // Maps to logout code 5: the stored type is reset and TwitterApi.logOut is
                    // called.
                    logout(mAct, "twitter");
                }

                public void onSuccess(String json) {
                    LoginUserEntity.ThirdLoginRequestData reqData = new LoginUserEntity.ThirdLoginRequestData(act, "twitter", json);
                    executeLogin3(reqData);
                }
            });
        }

        /**
         * naver登錄
         *
         * @param act      需要 context 的時候...
         * @param callback 登录状态回调
         */
        public void doNaverLogin(Activity act, ISDK.Callback<String> callback) {
            // Stored type 9 selects the token-based path. Failures are wrapped with state -1008
            // and open type "naver".
            BlackLog.showLogD(TAG, "doNaverLogin() is called");
            mAct = act;
            mCallback = callback;
            mAccount = null;
            mPassword = null;

            if (isAutoLogin(act, 9)) {
                doNaverQuickLogin(act, callback);
            } else {
                NaverApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
                    public void onCancel() {
                        String desc = String.format(MSG_USER_CANCEL_LOGIN, "Naver");
                        onModelFail(new ErrorInfo(-1008, desc));
                    }

                    public void onError(ErrorInfo info) {
                        onModelFail(new ErrorInfo(-1008, info != null ? info.getMsg() : "Null"));
                    }

                    public void onSuccess(String json) {
                        LoginUserEntity.ThirdLoginRequestData reqData = new LoginUserEntity.ThirdLoginRequestData(act, "naver", json);
                        executeLogin3(reqData);
                    }
                });
            }
        }

        /**
         * naver 使用本地token登錄
         *
         * @param act      需要 context 的時候...
         * @param callback 登录状态回调
         */
        public void doNaverQuickLogin(final Activity act, ISDK.Callback<String> callback) {
            BlackLog.showLogD(TAG, "doNaverQuickLogin() is called");
            mAct = act;
            mCallback = callback;
            mAccount = null;
            mPassword = null;

            NaverApi.getInstance().quickLogin(act, new ISDK.Callback<String>() {
                public void onCancel() {
                    String desc = String.format(MSG_USER_CANCEL_LOGIN, "Naver");
                    onModelFail(new ErrorInfo(-1008, desc));
                }

                public void onError(ErrorInfo info) {
                    onModelFail(new ErrorInfo(-1008, info != null ? info.toString() : "Null"));

                    // Maps to logout code 9: the stored type is reset and NaverApi.logOut is
                    // called.
                    logout(mAct, "naver");
                }

                public void onSuccess(String json) {
                    LoginUserEntity.ThirdLoginRequestData reqData = new LoginUserEntity.ThirdLoginRequestData(act, "naver", json);
                    executeLogin3(reqData);
                }
            });
        }

        /**
         * wechat登錄
         *
         * @param act      需要 context 的時候...
         * @param callback 登录状态回调
         */
        public void doWechatLogin(final Activity act, ISDK.Callback<String> callback) {
            // No auto-login branch here. quickLogin with "wechat" also ends up in this interactive
            // flow, and logout code 6 makes no provider call.
            BlackLog.showLogD(TAG, "doWechatLogin() is called");
            mAct = act;
            mCallback = callback;
            mAccount = null;
            mPassword = null;

            WechatApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
                public void onCancel() {
                    String desc = String.format(MSG_USER_CANCEL_LOGIN, "Wechat");
                    onModelFail(new ErrorInfo(-1005, desc));
                }

                public void onError(ErrorInfo info) {
                    onModelFail(new ErrorInfo(-1005, info != null ? info.toString() : "Null"));
                }

                public void onSuccess(String json) {
                    LoginUserEntity.ThirdLoginRequestData reqData = new LoginUserEntity.ThirdLoginRequestData(act, "wechat", json);
                    executeLogin3(reqData);
                }
            });
        }

        /**
         * facebook登錄
         *
         * @param act      需要 context 的時候...
         * @param callback 登录状态回调
         */
        public void doFacebookLogin(Activity act, ISDK.Callback<String> callback) {
            // Stored type 2 selects the token-based path. Failures are wrapped with state -1003.
            BlackLog.showLogD(TAG, "doFacebookLogin() is called");
            mAct = act;
            mCallback = callback;
            mAccount = null;
            mPassword = null;

            if (isAutoLogin(act, 2)) {
                doFacebookQuickLogin(act, callback);
            } else {
                FacebookApi.getInstance().startLogin(act, new ISDK.Callback<String>() {
                    public void onCancel() {
                        // If the Facebook SDK still reports a session when the user cancels, that
                        // session is logged out and the whole login is restarted, not reported as
                        // a cancel. Only a cancel with no session reaches onModelFail.
                        if (FacebookApi.getInstance().isLogin(act)) {
                            FacebookApi.getInstance().logOut(act);
                            // A background thread polls isLogin every 500 ms until it turns false,
                            // then calls doFacebookLogin with the same activity and callback. The
                            // restarted attempt therefore begins on this polling thread.
                            new Thread(() -> {
                                do {
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                } while (FacebookApi.getInstance().isLogin(act));
                                doFacebookLogin(act, callback);
                            }).start();
                        } else {
                            String desc = String.format(MSG_USER_CANCEL_LOGIN, "Facebook");
                            onModelFail(new ErrorInfo(-1003, desc));
                        }
                    }

                    public void onError(ErrorInfo info) {
                        onModelFail(new ErrorInfo(-1003, info != null ? info.getMsg() : "Null"));
                    }

                    public void onSuccess(String json) {
                        LoginUserEntity.ThirdLoginRequestData reqData = new LoginUserEntity.ThirdLoginRequestData(act, "facebook", json);
                        executeLogin3(reqData);
                    }
                });
            }
        }

        /**
         * facebook 使用本地token登錄
         *
         * @param act      需要 context 的時候...
         * @param callback 登录状态回调
         */
        public void doFacebookQuickLogin(final Activity act, ISDK.Callback<String> callback) {
            BlackLog.showLogD(TAG, "doFacebookQuickLogin() is called");
            mAct = act;
            mCallback = callback;
            mAccount = null;
            mPassword = null;

            FacebookApi.getInstance().quickLogin(act, new ISDK.Callback<String>() {
                public void onCancel() {
                    String desc = String.format(MSG_USER_CANCEL_LOGIN, "Facebook");
                    onModelFail(new ErrorInfo(-1003, desc));
                }

                public void onError(ErrorInfo info) {
                    onModelFail(new ErrorInfo(-1003, info != null ? info.toString() : "Null"));

                    // Maps to logout code 2: the stored type is reset and FacebookApi.logOut is
                    // called.
                    logout(mAct, "facebook");
                }

                public void onSuccess(String json) {
                    LoginUserEntity.ThirdLoginRequestData reqData = new LoginUserEntity.ThirdLoginRequestData(act, "facebook", json);
                    executeLogin3(reqData);
                }
            });
        }

        /**
         * facebook 雲端遊戲登錄
         *
         * @param act      需要 context 的時候...
         * @param callback 登录状态回调
         */
        public void doFbCloud(Activity act, ISDK.Callback<String> callback) {
            // The flow used when login(act, callback) finds
            // CloudGameLoginHandler.isRunningInCloud() true. The provider JSON goes to the server
            // under open type "fbcloud".
            BlackLog.showLogD(TAG, "doFbCloud() is called");
            mAct = act;
            mCallback = callback;
            mAccount = null;
            mPassword = null;

            FacebookCloudApi.getInstance().login(act, new ISDK.Callback<String>() {
                public void onCancel() {
                    String desc = String.format(MSG_USER_CANCEL_LOGIN, "fbCloud");
                    onModelFail(new ErrorInfo(-1006, desc));
                }

                public void onError(ErrorInfo info) {
                    onModelFail(new ErrorInfo(-1005, info != null ? info.toString() : "Null"));
                }

                public void onSuccess(String json) {
                    LoginUserEntity.ThirdLoginRequestData requestData = new LoginUserEntity.ThirdLoginRequestData(act, "fbcloud", json);
                    executeLogin3(requestData);
                }
            });
        }


        /**
         * 用於model信息註冊成功-使用 login response回來的數據
         *
         * @param data 登入後返回的response data
         */
        public void onModelSuccess(LoginUserEntity.LoginUserResponse data) {
            // Shared state is updated first, so SdkUserInfo and the saved preferences are already
            // filled when the caller's onSuccess receives the session token.
            onLoginSuccess(mAct, data, mAccount, mPassword);
            // The float ball update and the bulletin fetch only run when a callback was supplied.
            if (null != mCallback) {
                mCallback.onSuccess(data.getToken());
                FloatBallControl.afterLogin();
                //註冊成功後取得bulletin資訊
                BulletinControl.getBulletinConfigInfo(mAct);
            }
        }

        /**
         * 用於model信息註冊失敗 -
         *
         * @param err login fail收到的錯誤訊息
         */
        public void onModelFail(ErrorInfo err) {
            // Chooses how the failure is shown by its state. -1001 shows a network-error toast.
            // -1002 is only logged. 102 opens the invalid-credentials prompt. The two
            // Google-specific states return early with no toast and no error report. Any other
            // state shows its own message as a toast. For example, a Google cancel (state -1004)
            // shows "User cancels Google login", reaches the callback and is reported.
            if (-1001 == err.getState()) {
                BlackLog.showLogE("response is null");
                CustomLog.Toast(mAct, R.string.vsdk_network_error);
            } else if (-1002 == err.getState()) {
                BlackLog.showLogE("user cancel the task");
            } else if (102 == err.getState()) {//如果是无效的凭证
                PromptDialog.create(mAct).askInvalidCredentials().show();
            } else if (err.getState() == SdkError.ERR_GP_LOGIN_CURRENTLY_IN_PROGRESS.getState() ||
                    SdkError.ERR_GP_LOGIN_RESULT_NULL.getState() == err.getState()) {

                // onLoginFail(false) leaves SdkUserInfo as it is, because only true clears it.
                onLoginFail(false);

                if (null != mCallback) {
                    mCallback.onError(err);
                }
                return;
            } else {
                CustomLog.Toast(mAct, err.getMsg());
            }

            // Common tail for every state except the two early-return Google states: the caller is
            // notified and LogReportControl records the error.
            onLoginFail(false);
            if (null != mCallback) {
                mCallback.onError(err);
            }
            LogReportControl.reportLoginError(mAct, err);
        }

    }
    //endregion

    //region ## login auto ................................................................................................

    /**
     * Quick Login
     */
    public static void quickLogin(Activity act, String userType, ISDK.Callback<String> callback, boolean isRestart) {
        // On a restart, the previous game and role data are cleared and the role-online helper is
        // stopped before the new login starts.
        if (isRestart) {//release游戏数据
            GamInfo.getInstance().clearGamInfo();
            GameRoleInfo.getInstance().clearRoleData();
            LogReportControl.stopRoleOnlineHelper(act);
        }

        // When the crash bulletin popup is shown, the login is not started here; the callback is
        // handed to BulletinControl instead.
        if (BulletinControl.autoShowPopUpCrashBulletinDialog(act, callback)) {
            return;
        }

        // Maps the type string to a token-based flow. "account" and "phone" share the
        // saved-credential path. "wechat" and "fbcloud" have no quick variant and run their normal
        // flows. Because default shares the "guest" case, an unknown string such as "line" falls
        // back to guest login.
        switch (userType) {
            case "account":
            case "phone":
                new LoginClient().doSdkQuickLogin(act, callback);
                break;
            case "facebook":
                new LoginClient().doFacebookQuickLogin(act, callback);
                break;
            case "google":
                new LoginClient().doGoogleQuickLogin(act, callback);
                break;
            case "twitter":
                new LoginClient().doTwitterQuickLogin(act, callback);
                break;
            case "hms":
                new LoginClient().doHmsQuickLogin(act, callback);
                break;
            case "naver":
                new LoginClient().doNaverQuickLogin(act, callback);
                break;
            case "amazon":
                new LoginClient().doAmazonQuickLogin(act, callback);
                break;
            case "wechat":
                new LoginClient().doWechatLogin(act, callback);
                break;
            case "fbcloud":
                new LoginClient().doFbCloud(act, callback);
                break;
            default:
            case "guest":
                new LoginClient().doGuestLogin(act, callback);
                break;
        }
    }

    /**
     * AutoLogin
     */
    public static boolean isAutoLogin(Context context, int userType) {
        // Unlike the one-argument overload, the flag is set only on a match. For example, with
        // stored type 2, a call with 3 returns false and leaves the flag clear, so a later
        // doFacebookLogin can still take the quick path.
        if (AUTO_LOGIN_COMPLETE) {
            return false;
        }

        int loginSuccessUserType = AccountInfoControl.getLoginSuccessUserType(context);

        if (loginSuccessUserType == userType) {
            AUTO_LOGIN_COMPLETE = true;
            return true;
        }
        return false;
    }

    //endregion

    //region ## login .....................................................................................................

    public static void login(Activity act, String userType, ISDK.Callback<String> callback) {
        // Always clears game and role data, unlike quickLogin, which does so only on restart.
        GamInfo.getInstance().clearGamInfo();
        GameRoleInfo.getInstance().clearRoleData();
        LogReportControl.stopRoleOnlineHelper(act);

        if (BulletinControl.autoShowPopUpCrashBulletinDialog(act, callback)) {
            return;
        }

        // "account" and "phone" open the account/password dialog instead of a LoginClient. Unknown
        // strings fall through to guest login, as in quickLogin.
        switch (userType) {
            case "account":
            case "phone":
                //提供account/password输入页
                LoginDialog.create(act).asAccountLogin(callback).show();
                break;
            case "facebook":
                new LoginClient().doFacebookLogin(act, callback);
                break;
            case "google":
                new LoginClient().doGoogleLogin(act, callback);
                break;
            case "twitter":
                new LoginClient().doTwitterLogin(act, callback);
                break;
            case "naver":
                new LoginClient().doNaverLogin(act, callback);
                break;
            case "wechat":
                new LoginClient().doWechatLogin(act, callback);
                break;
            case "amazon":
                new LoginClient().doAmazonLogin(act, callback);
                break;
            case "fbcloud":
                new LoginClient().doFbCloud(act, callback);
                break;
            case "hms":
                new LoginClient().doHmsLogin(act, callback);
                break;
            default:
            case "guest":
                new LoginClient().doGuestLogin(act, callback);
                break;
        }
    }

    public static void login(final Activity act, ISDK.Callback<String> callback) {
        // Saves the caller's callback in a public static so other code can reach it; this overload
        // is the only place in this class that sets it.
        LoginControl.currentCallBack = callback;
        GamInfo.getInstance().clearGamInfo();
        GameRoleInfo.getInstance().clearRoleData();
        LogReportControl.stopRoleOnlineHelper(act);

        if (BulletinControl.autoShowPopUpCrashBulletinDialog(act, callback)) {
            return;
        }

        // Inside a Facebook cloud-game session the selection dialog is skipped and the "fbcloud"
        // flow runs directly.
        if (CloudGameLoginHandler.isRunningInCloud()) {
            login(act, "fbcloud", callback);
        } else {
            LoginDialog.create(act).asLoginSelect(callback).show();
        }
    }

    /**
     * AppUser 以 GUEST 登入, 需要時先確認用戶條款
     */
    public static void appGuestLogin(final Activity act, final ISDK.Callback<String> callback) {
        // Reports activity before anything else, so the report is sent even when the crash
        // bulletin stops the login.
        LogReportControl.reportActive(act);
        GamInfo.getInstance().clearGamInfo();
        GameRoleInfo.getInstance().clearRoleData();
        LogReportControl.stopRoleOnlineHelper(act);

        if (BulletinControl.autoShowPopUpCrashBulletinDialog(act, callback)) {
            return;
        }

        // When GameConfig requires it, guests must accept the terms once. The acceptance is saved
        // under "App_User_Read_Term_Confirm", so later calls go straight to doAppGuestLogin.
        if (GameConfig.getAppGuestTermPopupControl()) {
            if (SharedPreferencesControl.getBoolean(act, "App_User_Read_Term_Confirm", false)) {
                new LoginClient().doAppGuestLogin(act, callback);
            } else {
                // Accepting saves the flag before logging in. An error is forwarded to the caller
                // when the callback is not null.
                PromptDialog.create(act).showWithCallback("prompt_app_user_terms", new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        SharedPreferencesControl.putBoolean(act, "App_User_Read_Term_Confirm", true);
                        new LoginClient().doAppGuestLogin(act, callback);
                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        if (callback != null) {
                            callback.onError(info);
                        }
                    }

                    // A cancelled terms prompt sends nothing to the caller's callback.
                    @Override
                    public void onCancel() {

                    }
                }).show();
            }
        } else {
            new LoginClient().doAppGuestLogin(act, callback);
        }
    }

    //endregion

    //region ## logout ....................................................................................................

    public static void logout(Activity act) {
        // AccountInfoControl returns the stored type as an int, which selects the numeric overload
        // below.
        logout(act, AccountInfoControl.getLoginSuccessUserType(act));
    }

    /**
     * Translates a type string into the numeric code used by logout(Activity, int). "fbcloud" and
     * any unknown string hit the default case and do nothing, so the stored type and the refresh
     * state stay as they are.
     */
    public static void logout(Activity act, String userType) {
        CustomLog.showLogI("LoginControl -> logout loginType:" + userType);
        switch (userType) {
            case "account":
                logout(act, 1);
                break;
            case "facebook":
                logout(act, 2);
                break;
            case "google":
                logout(act, 3);
                break;
            case "twitter":
                logout(act, 5);
                break;
            case "naver":
                logout(act, 9);
                break;
            case "wechat":
                logout(act, 6);
                break;
            case "amazon":
                logout(act, 7);
                break;
            case "hms":
                logout(act, 11);
                break;
            case "phone":
                logout(act, 12);
                break;
            case "guest":
                logout(act, 4);
                break;
            default:
                break;

        }
    }

    public static void logout(Activity act, int userType) {
        CustomLog.showLogI("LoginControl -> logout userType:" + userType);
        // Codes 0, 1 and 4 keep the stored login type. Every other code resets it to 0 with
        // nickname "None", which stops the next isAutoLogin check from choosing that provider. For
        // example, code 2 resets it and then signs out of Facebook.
        if (userType != 0 && userType != 1 && userType != 4) {
            AccountInfoControl.saveLoginSuccessUserType(act, 0, "None");
        }

        // Codes 0, 1, 4 and 6 have no provider session to end here. Code 3 also clears the type-3
        // cert token, and code 12 blanks the phone auto token.
        switch (userType) {
            case 0:
            case 1:
            case 4:
            case 6:
                break;
            case 2:
                FacebookApi.getInstance().logOut(act);
                break;
            case 5:
                TwitterApi.getInstance().logOut(act);
                break;
            case 9:
                NaverApi.getInstance().logOut(act);
                break;
            case 7:
                AmazonApi.getInstance().logOut(act);
                break;
            case 11:
                HmsApi.getInstance().logOut(act);
                break;
            case 3:
                AccountInfoControl.clearLoginCertToken(act, 3);
                GoogleApi.getInstance().logOut(act);
                break;
            case 12:
                AccountInfoControl.savePhoneAutoToken(act, "");
                break;
            // Codes with no case here, such as 8 or 10, return before the refresh state is reset.
            // Code 10 has still had its stored type set to 0 by the check above.
            default:
                return;
        }

        // Zeroing both values ends each refresh mechanism: refreshTokens stops when it sees
        // createTime == 0, and scheduleTokenRefresh threads quit because their non-zero id no
        // longer matches.
        refreshId = 0;
        createTime = 0;
    }

    //endregion

    //region ## callback ...................................................................................................

    public static void onLoginSuccess(Context ctx, LoginUserEntity.LoginUserResponse data, String account, String password) {

        // Every value is read from the parsed response first and then copied into the SdkUserInfo
        // singleton, which later code reads as the current user.
        String userId = data.getUserId();
        int userType = data.getUserType();
        String nickName = data.getNickName();
        String bindUid = data.getBindUid();
        String bindMail = data.getBindMail();
        String bindPhone = data.getBindPhone();
        String bindGiftCert = data.getBindGiftCert();
        String accountState = data.getAccountState();
        String registerTime = data.getRegisterTime();
        String loginTime = data.getLoginTime();

        String certToken = data.getCertToken();

        SdkUserInfo.getInstance().setUserId(userId);
        SdkUserInfo.getInstance().setRegisterTime(registerTime);
        SdkUserInfo.getInstance().setUserToken(data.getToken());
        SdkUserInfo.getInstance().setUserType(userType);
        SdkUserInfo.getInstance().setNickName(nickName);
        SdkUserInfo.getInstance().setBindUid(bindUid);
        SdkUserInfo.getInstance().setBindMail(bindMail);
        SdkUserInfo.getInstance().setBindPhone(bindPhone);

        SdkUserInfo.getInstance().setBindGiftCert(bindGiftCert);
        SdkUserInfo.getInstance().setCertToken(certToken);
        SdkUserInfo.getInstance().setAccountState(accountState);
        // An account with no bound phone gets a red dot added to the user-centre entry of the
        // float ball.
        if (TextUtils.isEmpty(bindPhone)) {
            FloatBallInfo.getInstance().addUserCenterRedDot();
        }

        // A matching register and login time string counts as a new account, so accountRegister is
        // reported before accountLogin. For example, "2000" and "2000" both fire, while "2000" and
        // "2500" only report the login.
        if (!TextUtils.isEmpty(registerTime) && !TextUtils.isEmpty(loginTime)) {
            if (registerTime.length() > 0 && registerTime.equals(loginTime)) {
                BlackLog.showLogI(LoginControl.class.getSimpleName(), "accountRegister");
                ThinkingApi.getInstance().accountRegister(userId);
            }
        }

        ThinkingApi.getInstance().accountLogin(userId);

        //firebase crash set Identifier.
        FirebaseApi.getInstance().setCrashlyticsUserIdentifier(userId);


        // The user id is saved before the user type so both reflect this login before any reports
        // below read them.
        AccountInfoControl.saveLoginSuccessUserId(ctx, userId);

        //save guest uid
        if (userType == 4) {
            // Type 4 (the "guest" code in logout) also keeps its uid through GuestUidControl.
            GuestUidControl.saveUidToLocal(ctx, userId);
        }

        AccountInfoControl.saveLoginSuccessUserType(ctx, userType, nickName);

        // Credentials are saved only when both are non-empty, the type is 1 or 12, and the account
        // contains "#". For example, a quick login with a saved "abc#1" and type 1 is saved again.
        // A guest login goes to the branch below and blanks LastLoginPassword. Type 12 without "#"
        // matches neither branch, so the stored password is left unchanged.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)
                && (userType == 12 || userType == 1) && account.contains("#")) {
            AccountInfoControl.saveAccountData(ctx, account, password);
            AccountInfoControl.saveLoginInfo(ctx, account, password);
        } else if (userType != 12) {
            SharedPreferencesControl.putString(ctx, "LastLoginPassword", "");
        }

        // The cert token is stored per user type. clearLoginCertToken in switchAccount and in
        // logout code 3 removes it by the same type.
        AccountInfoControl.saveLoginCertToken(ctx, userType, certToken);

        // Starts a new 30-minute token window from now. If a refresh worker already exists, only
        // createTime moves, which pushes that worker's next refresh 30 minutes forward.
        startRefreshThread(ctx, System.currentTimeMillis());

        BlackLog.showLogI("SDK LOGIN REPORT STATE");

        String oldUserId = SharedPreferencesControl.getString(ctx, "OldLoginUserId", "");

        // Push tokens are reported when no earlier user id is stored, when the user differs
        // (ignoring case), or on the first login of this process. A second login by the same user
        // in the same process skips the report.
        if (TextUtils.isEmpty(oldUserId) || (!oldUserId.equalsIgnoreCase(userId)) || !FIREBASE_TOKEN_IS_PUSH) {
            FIREBASE_TOKEN_IS_PUSH = true;
            LogReportControl.reportFirebasePush(ctx);

            LogReportControl.reportHmsPush(ctx);

            SharedPreferencesControl.putString(ctx, "OldLoginUserId", userId);
        }

        //記錄該帳號成功登入次數
        String key = "FirstLoginSuccess" + "_" + userId;
        // Counts successful logins per user under "FirstLoginSuccess_<userId>", starting from 0,
        // so the first success stores 1.
        int firstloginTimes = SharedPreferencesControl.getInt(ctx, key, 0);
        SharedPreferencesControl.putInt(ctx, key, firstloginTimes + 1);

        EventControl.reportRegisterGameAccount(ctx);
        EventControl.reportLoginTwiceWithin5DaysFromActivation(ctx);
        EventControl.reportLoginAfter7DaysFromActivation(ctx);
        EventControl.reportFiveLoginsInDay(ctx);

        //重新调用之前失败的请求 放在最后面
        BlackLog.showLogI("SDK LOGIN REPORT END");
        LogReportControl.reRequestStart(ctx);

        // AccountInfoControl is initialised again after every report so that it picks up the
        // values saved above.
        AccountInfoControl.init(ctx);
    }

    /**
     * Public and static, so it holds the callback of the most recent login(Activity, Callback)
     * call across the whole process.
     */
    public static ISDK.Callback<String> currentCallBack;

    public static void onLoginCancel() {
    }

    /**
     * Only a true argument clears SdkUserInfo. Every call in this class passes false.
     */
    public static void onLoginFail(boolean isGuest) {
        if (isGuest) {
            SdkUserInfo.getInstance().clearUserInfo();
        }
    }

    //endregion

    //region ## password advantage .........................................................................................

    /**
     * 穩密--安全提示彈窗
     *
     * @param activity
     */
    public static void guestBindingPopUp(Activity activity, ISDK.Callback<String> callback) {
        // Only type 4 users see the binding dialog. Everyone else gets ERR_USER_TYPE_NOT_GUEST,
        // and only if a callback was supplied.
        if (4 == SdkUserInfo.getInstance().getUserType()) {
            LoginDialog.create(activity).asGuestBinding(callback).show();
        } else {
            if (null != callback) {
                callback.onError(SdkError.ERR_USER_TYPE_NOT_GUEST);
            }
        }
    }

    /**
     * 穩密--帳號關聯彈窗
     *
     * @param activity
     */
    public static void guestAccountBindingPopUp(Activity activity, ISDK.SwitchAccountCallback callback) {
        LoginDialog.create(activity).asGuestAccountBinding(callback).show();
    }

    /**
     * 穩密--切換帳號彈窗
     *
     * @param activity
     * @param callback
     */
    public static void switchAccount(Activity activity, ISDK.SwitchAccountCallback callback) {
        // An unbound guest is shown SwitchAccountDialog first. Any other user switches immediately
        // through onSwitchAccount, so the callback must not be null in that branch.
        if (SdkUserInfo.getInstance().getUserType() == 4 && !SdkUserInfo.getInstance().hasBindEitherWay()) {
            SwitchAccountDialog.create(activity).withCallback(callback).show();
        } else {
            callback.onSwitchAccount();
        }
        // The cert token for the current type is cleared straight after the dialog is shown,
        // without waiting for the user's choice in the dialog.
        AccountInfoControl.clearLoginCertToken(activity, SdkUserInfo.getInstance().getUserType());
    }

    /**
     * 穩密--設定安全問題
     */
    public static void bindSecurityQuestion(Context context, String input, final ISDK.Callback<String> callback) {
        // The callback must not be null, since every outcome calls it. A success passes the server
        // message and a server rejection passes its error.
        AuthAccountEntity.BindSecurityQuestionRequest request = new AuthAccountEntity.BindSecurityQuestionRequest(context, input);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(ErrorInfo info) {
                callback.onError(info);
            }

            @Override
            public void onSuccess(String data) {
                BaseEntity.Response response = new BaseEntity.Response(data);
                if (response.isSuccess()) {
                    callback.onSuccess(response.getMsg());
                } else {
                    callback.onError(response.getError());
                }
            }
        });
    }

    /**
     * 穩密--取得安全問題
     */
    public static void getSecurityQuestion(Context context) {
        // Result is only stored: a success replaces the list in SecurityQuestionInfo, and errors
        // or cancels are ignored, so the previous list stays in place.
        ConfigInfoEntity.SecurityQuestionRequest request = new ConfigInfoEntity.SecurityQuestionRequest(context);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(ErrorInfo info) {

            }

            @Override
            public void onSuccess(String data) {

                ConfigInfoEntity.SecurityQuestionResponse response = new ConfigInfoEntity.SecurityQuestionResponse(data);
                if (response.isSuccess()) {
                    SecurityQuestionInfo.getInstance().setQuestionList(response.getSecurityQuestionData());
                }
            }
        });
    }

    /**
     * 穩密--核對安全問題
     */
    public static void checkSecurityQuestion(Context context, String input, final ISDK.Callback<String> callback) {
        // Unlike bindSecurityQuestion, the raw reply is passed on without parsing, so the callback
        // has to check the server's result itself.
        AuthAccountEntity.CheckSecurityQuestionRequest request = new AuthAccountEntity.CheckSecurityQuestionRequest(context, input);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(ErrorInfo info) {
                callback.onError(info);
            }

            @Override
            public void onSuccess(String data) {
                callback.onSuccess(data);
            }
        });
    }

    //endregion

    //region ## delete .....................................................................................................

    /**
     * 刪除流程: 先取得伺服器時間, 再送出刪除帳號請求
     */
    public static void doAccountDelete(Context context, int userType, ISDK.Callback<String> callback) {
        // Deleting takes two posts in sequence: the server time is fetched first and then sent in
        // the delete request. A failure in either step goes to callback.onError.
        LoginUserEntity.GetServerTimeRequest request = new LoginUserEntity.GetServerTimeRequest(context);

        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                LoginUserEntity.ServerTimeResponse response = new LoginUserEntity.ServerTimeResponse(data);
                if (response.isSuccess()) {
                    deleteAccount(context, response.getTime(), userType, callback);
                } else {
                    callback.onError(response.getError());
                }
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                callback.onError(errorInfo);
            }

            // A cancelled time request sends nothing to the caller's callback, unlike a cancel in
            // the second step.
            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Uses the server time string from the first step together with the user type. The request is
     * built by AccountDeleteRequest.
     */
    private static void deleteAccount(Context context, String time, int userType, final ISDK.Callback<String> callback) {
        LoginUserEntity.AccountDeleteRequest request = new LoginUserEntity.AccountDeleteRequest(context, time, userType);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(ErrorInfo info) {
                callback.onError(info);
            }

            @Override
            public void onSuccess(String data) {

                BlackLog.showLogE("doDelete -> data:" + data);
                // A successful deletion passes an empty string to onSuccess rather than the
                // response body.
                BaseEntity.Response response = new BaseEntity.Response(data);
                if (response.isSuccess()) {
                    callback.onSuccess("");
                } else {
                    callback.onError(response.getError());
                }
            }
        });
    }

    //endregion

    //region ## login type .................................................................................................

    public static void getLoginType(Context context) {
        // Whatever the outcome, the switches are assigned and then logLoginSwitches runs, which
        // ends with the provider availability check.
        ConfigInfoEntity.LoginTypeRequest request = new ConfigInfoEntity.LoginTypeRequest(context);
        BlackLog.showLogD("getLoginType is called");
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                // A cancelled or failed request falls back entirely to the GameConfig defaults.
                applyLoginTypeSwitches();
                applyLoginWebSwitches();
                logLoginSwitches();
            }

            @Override
            public void onError(ErrorInfo err) {
                applyLoginTypeSwitches();
                applyLoginWebSwitches();
                logLoginSwitches();
            }

            @Override
            public void onSuccess(String data) {
                ConfigInfoEntity.LoginTypeResponse response = new ConfigInfoEntity.LoginTypeResponse(data);
                // When the qualification safety control is on, the server's values are ignored and
                // the local defaults apply.
                if (response.isSuccess() == true) {
                    if (IConfig.getQualificationSafetyControl()) {
                        applyLoginTypeSwitches();
                        applyLoginWebSwitches();
                    } else {
                        // The two server blocks fall back on their own. For example, a reply with
                        // login-type JSON but no web JSON takes the channel switches from the
                        // server and the web switches from GameConfig.
                        if (response.existLoginTypeJson()) {
                            SdkConfig.ChannelSwitches.GUEST = response.isOpenGuest();
                            SdkConfig.ChannelSwitches.FACEBOOK = response.isOpenFacebook();
                            SdkConfig.ChannelSwitches.GOOGLE = response.isOpenGoogle();
                            SdkConfig.ChannelSwitches.TWITTER = response.isOpenTwitter();
                            SdkConfig.ChannelSwitches.NAVER = response.isOpenNaver();
                            SdkConfig.ChannelSwitches.WECHAT = response.isOpenWechat();
                            SdkConfig.ChannelSwitches.AMAZON = response.isOpenAmazon();
                            SdkConfig.ChannelSwitches.HMS = response.ismOpenHms();
                            SdkConfig.ChannelSwitches.UID = response.isOpenUid();
                        } else {
                            BlackLog.showLogE("LoginTypeSwitch -> No ExistLoginTypeJson");
                            applyLoginTypeSwitches();
                        }
                        if (response.existLoginWebJson()) {
                            SdkConfig.ChannelSwitches2.FACEBOOK = response.isOpenFacebookWeb();
                            SdkConfig.ChannelSwitches2.GOOGLE = response.isOpenGoogleWeb();
                            SdkConfig.ChannelSwitches2.TWITTER = response.isOpenTwitterWeb();
                            SdkConfig.ChannelSwitches2.NAVER = response.isOpenNaverWeb();
                            SdkConfig.ChannelSwitches2.WECHAT = response.isOpenWechatWeb();
                            SdkConfig.ChannelSwitches2.AMAZON = response.isOpenAmazonWeb();
                            SdkConfig.ChannelSwitches2.HMS = response.ismOpenHmsWeb();
                        } else {
                            BlackLog.showLogE("LoginWebControl -> No ExistLoginWebJson");
                            applyLoginWebSwitches();
                        }
                    }
                } else {
                    applyLoginTypeSwitches();
                    applyLoginWebSwitches();
                }

                logLoginSwitches();
            }

            // Local defaults for the nine channel switches, UID and guest included.
            private void applyLoginTypeSwitches() {
                SdkConfig.ChannelSwitches.GUEST = GameConfig.getLoginTypeSwitchGuest();
                SdkConfig.ChannelSwitches.FACEBOOK = GameConfig.getLoginTypeSwitchFacebook();
                SdkConfig.ChannelSwitches.GOOGLE = GameConfig.getLoginTypeSwitchGoogle();
                SdkConfig.ChannelSwitches.TWITTER = GameConfig.getLoginTypeSwitchTwitter();
                SdkConfig.ChannelSwitches.NAVER = GameConfig.getLoginTypeSwitchNaver();
                SdkConfig.ChannelSwitches.WECHAT = GameConfig.getLoginTypeSwitchWechat();
                SdkConfig.ChannelSwitches.AMAZON = GameConfig.getLoginTypeSwitchAmazon();
                SdkConfig.ChannelSwitches.HMS = GameConfig.getLoginTypeSwitchHms();
                SdkConfig.ChannelSwitches.UID = GameConfig.getLoginTypeSwitchUID();
            }

            // Local defaults for the seven web-login switches. Guest and UID have no web entry.
            private void applyLoginWebSwitches() {
                SdkConfig.ChannelSwitches2.FACEBOOK = GameConfig.getLoginFacebookWebControl();
                SdkConfig.ChannelSwitches2.GOOGLE = GameConfig.getLoginGoogleWebControl();
                SdkConfig.ChannelSwitches2.TWITTER = GameConfig.getLoginTwitterWebControl();
                SdkConfig.ChannelSwitches2.NAVER = GameConfig.getLoginNaverWebControl();
                SdkConfig.ChannelSwitches2.WECHAT = GameConfig.getLoginWechatWebControl();
                SdkConfig.ChannelSwitches2.AMAZON = GameConfig.getLoginAmazonWebControl();
                SdkConfig.ChannelSwitches2.HMS = GameConfig.getLoginHmsWebControl();
            }

            // Logs both switch sets before the availability check, so the log shows what the
            // server or config chose before any provider turns itself off.
            private void logLoginSwitches() {
                BlackLog.showLogI("LoginTypeSwitch -> Facebook:" + SdkConfig.ChannelSwitches.FACEBOOK
                        + " Google:" + SdkConfig.ChannelSwitches.GOOGLE
                        + " Twitter:" + SdkConfig.ChannelSwitches.TWITTER
                        + " Naver:" + SdkConfig.ChannelSwitches.NAVER
                        + " UID:" + SdkConfig.ChannelSwitches.UID
                        + " Guest:" + SdkConfig.ChannelSwitches.GUEST
                        + " Wechat:" + SdkConfig.ChannelSwitches.WECHAT
                        + " Amazon:" + SdkConfig.ChannelSwitches.AMAZON
                        + " Hms:" + SdkConfig.ChannelSwitches.HMS);
                BlackLog.showLogI("LoginWebControl -> Facebook:" + SdkConfig.ChannelSwitches2.FACEBOOK
                        + " Google:" + SdkConfig.ChannelSwitches2.GOOGLE
                        + " Twitter:" + SdkConfig.ChannelSwitches2.TWITTER
                        + " Naver:" + SdkConfig.ChannelSwitches2.NAVER
                        + " Wechat:" + SdkConfig.ChannelSwitches2.WECHAT
                        + " Amazon:" + SdkConfig.ChannelSwitches2.AMAZON
                        + " Hms:" + SdkConfig.ChannelSwitches2.HMS);

                checkThirdPartyLoginAvailability();
            }
        });
    }

    //endregion

    //region ## Extra Implement ............................................................................................

    private static void scheduleTokenRefresh(final Context ctx, final long refreshId, final long delayTime) {
        // Generation-based timer. Each call records a new refreshId, sleeps for delayTime, and
        // then posts only if no later call has replaced that id. For example, if id A is scheduled
        // for 30 minutes and id B is scheduled after it, A wakes, sees B and exits.
        BlackLog.showLogD("refreshTokens -> LoginControl.refreshId:" + LoginControl.refreshId
                + " refreshId:" + refreshId + " delayTime:" + delayTime);
        LoginControl.refreshId = refreshId;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(delayTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (LoginControl.refreshId != refreshId) {
                    BlackLog.showLogE("refreshTokens -> LoginControl.refreshId:" + LoginControl.refreshId + " != Thread.refreshId:" + refreshId);
                    return;
                }

                LoginUserEntity.RefreshTokenRequest request = new LoginUserEntity.RefreshTokenRequest(ctx);

                RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(ErrorInfo info) {
                        // A failed post is retried after 100,000 ms (100 seconds) under a new id
                        // taken from the current time.
                        scheduleTokenRefresh(ctx, System.currentTimeMillis(), 1000 * 100);
                    }

                    @Override
                    public void onSuccess(String data) {

                        LoginUserEntity.RefreshTokenResponse response = new LoginUserEntity.RefreshTokenResponse(data);
                        if (response.isSuccess()) {
                            // A successful refresh schedules the next one 1,800,000 ms (30
                            // minutes) later. A server rejection only logs, so the chain stops
                            // there.
                            scheduleTokenRefresh(ctx, System.currentTimeMillis(), 1000 * 60 * 30);
                        } else {
                            BlackLog.showLogE("refreshToken -> LoginControl.refreshId:" + LoginControl.refreshId + " Fail~");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Converts a numeric login flag into the type string that login and quickLogin accept, roughly
     * the reverse of logout(Activity, String). For example, 0 and 1 both give "account", and 10
     * gives "fbcloud".
     */
    public static String loginFlagToUserType(int loginFlag) {
        String userType;
        switch (loginFlag) {
            case 0:
            case 1:
                userType = "account";
                break;
            case 2:
                userType = "facebook";
                break;
            case 3:
                userType = "google";
                break;
            case 5:
                userType = "twitter";
                break;
            case 9:
                userType = "naver";
                break;
            case 10:
                userType = "fbcloud";
                break;
            case 6:
                userType = "wechat";
                break;
            case 7:
                userType = "amazon";
                break;
            case 11:
                userType = "hms";
                break;
            case 12:
                userType = "phone";
                break;
            // Codes 4 and 8, negative values and any other unlisted code all become "guest".
            default:
                userType = "guest";
                break;
        }
        return userType;
    }

    /**
     * createTime is updated on every call, even when a worker already exists. That reuse is how a
     * repeat login restarts the 30-minute window without starting a second thread.
     */
    private static void startRefreshThread(Context context, long time) {
        createTime = time;
        // only a newly created thread is started
        if (null == refreshThread) {
            refreshThread = new Thread(() -> refreshTokens(context));
            // A newly constructed Thread is never alive, so this check passes every time it is
            // reached.
            if (!refreshThread.isAlive()) {
                refreshThread.start();
            }
        }
    }

    //endregion

}
