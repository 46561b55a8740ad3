/*
 * Builds report requests for device activation, game initialisation, login, payment, role, ads,
 * push-token and strategy-station events, and posts them through RequestControl. The raw reply is
 * turned into success, error or cancel on an optional callback. Most report methods end in
 * sendLogRequestChecked, either directly with the user-id check off or through sendLogRequest with
 * it on, in which case a request without a user id is cancelled locally. Several reporters save
 * failed requests in ResendRequestDb when the error state is -1001 or -1019, and reRequestStart
 * later replays those rows on a background thread. Two static background threads share the
 * Intercept counter and keep reporting online time until stopRoleOnlineHelper interrupts them;
 * startRoleOnlineHelper starts them.
 */
package com.welnemex.sdk.core.control;

import android.content.Context;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.data.db.ResendRequestDb;
import com.welnemex.sdk.core.data.entity.AdsControlEntity;
import com.welnemex.sdk.core.data.entity.GameRoleEntity;
import com.welnemex.sdk.core.data.entity.RecordScreenEntity;
import com.welnemex.sdk.core.data.entity.ReportLogEntity;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.data.info.StrategyStationTaskInfo;
import com.welnemex.sdk.core.thirdparty.adjust.AdjustApi;
import com.welnemex.sdk.core.thirdparty.firebase.FirebaseApi;
import com.welnemex.sdk.core.thirdparty.hms.HmsApi;
import com.welnemex.sdk.core.thirdparty.thinking.ThinkingApi;
import com.welnemex.sdk.core.util.NetworkUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.CancelOrderInfo;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.HashMap;

/**
 * All state here is static, so the threads, cached runnables and counter are shared by every
 * caller in the process.
 */
public class LogReportControl {
    private static final String TAG = "LogReportControl";
    /**
     * Thread running the online-time runnable. When it is null or no longer alive,
     * startRoleOnlineHelper builds and starts a new one.
     */
    private static Thread sThread = null;
    /**
     * Thread running the five-minute role-online runnable, handled the same way as sThread.
     */
    private static Thread sFiveMinutesThread = null;
    /**
     * Cached runnables. Each keeps the Context from the call that created it, so a later start
     * with a different Context reuses the old one until stopRoleOnlineHelper sets these to null.
     */
    private static Runnable sRunnable = null;
    private static Runnable sFiveMinutesRunnable = null;
    /**
     * Cycle counter for the online loop. A value of -1 means the next pass is the first since
     * start or stop; after that pass the value stays within 0 to 3. It is public, so code
     * elsewhere can change which pass receives the first-pass flag.
     */
    public static int Intercept = -1;
    /**
     * Passes per cycle of the online loop. With the 225000 ms sleep, one cycle is 4 × 3.75 minutes
     * = 15 minutes.
     */
    private static final int UPDATE_FREQUENCY = 4;
    /** Whether the pay permissions were granted at the last subscription pay request (set by Core). */
    private static boolean sPermissionAllow = false;

    public static void setPermissionAllow(boolean allow) {
        sPermissionAllow = allow;
    }

    /**
     * Returns the cached runnable, creating it on first use. The runnable sends the role-online
     * report every 300000 ms (five minutes) until its thread is interrupted.
     */
    private static Runnable getFiveMinutesRunnable(final Context ctx) {
        if (sFiveMinutesRunnable == null) {
            sFiveMinutesRunnable = new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        if (ctx != null) {
                            // Any exception ends the loop and so the thread. This includes the
                            // InterruptedException raised when stopRoleOnlineHelper interrupts the
                            // sleep, and any failure inside reportRoleOnline. After either,
                            // five-minute reports stop until the helper is started again.
                            try {
                                reportRoleOnline(ctx);
                                BlackLog.showLogI(TAG, "five Minutes report");
                                Thread.sleep(300000L);
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }
                }
            };
        }

        return sFiveMinutesRunnable;
    }

    /**
     * Returns the cached runnable, creating it on first use. The runnable calls
     * EventControl.reportOnlineOver90MinutesInDay every 225000 ms and passes true only on a pass
     * where Intercept is still negative.
     */
    private static Runnable getOnlineRunnable(final Context ctx) {
        if (sRunnable == null) {
            sRunnable = new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        if (ctx != null) {
                            // Trace from a fresh start: Intercept -1 passes true and becomes 0.
                            // Later passes send false and move Intercept through 1, 2, 3 and 4,
                            // where the modulo check sets it back to 0, so the value never grows
                            // without bound.
                            EventControl.reportOnlineOver90MinutesInDay(ctx, Intercept < 0);
                            Intercept++;
                            if (Intercept % UPDATE_FREQUENCY == 0) {
                                Intercept = 0;
                            }
                            try {
                                // Interrupting the thread during this sleep throws here and ends
                                // the loop. An interrupt that lands during the report call leaves
                                // the thread's interrupted status set, so this sleep throws at
                                // once on that same pass.
                                Thread.sleep(225000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }
                }
            };
        }

        return sRunnable;
    }

    /**
     * Sends the role-online heartbeat only when GameRoleInfo reports all its data present;
     * otherwise it logs and returns without building a request.
     */
    private static void reportRoleOnline(Context context) {
        BlackLog.showLogD("RoleOnlineReport come ");
        if (!GameRoleInfo.getInstance().getAllDataNotEmpty()) {
            BlackLog.showLogE("RoleOnlineReport AllDataNotEmpty false");
            return;
        }

        GameRoleEntity.RoleOnlineRequest request = new GameRoleEntity.RoleOnlineRequest(context);
        // Uses the user-id check, so a heartbeat made before a user id exists is cancelled instead
        // of posted. No callback is given, so the outcome is not observed.
        sendLogRequest(request, null);
    }

    /**
     * Replays every row saved in ResendRequestDb on a new thread, so the caller is not blocked by
     * the network posts.
     */
    static void reRequestStart(final Context ctx) {
        BlackLog.showLogI(TAG, "reRequestStart");
        new Thread(new Runnable() {
            @Override
            public void run() {
                ResendRequestDb db = new ResendRequestDb(ctx);
                // Each row is a map keyed by column name. Rows without an _id cannot be updated or
                // deleted, so they are skipped.
                for (HashMap<String, String> info : db.queryAll()) {
                    String id = info.get("_id");
                    String url = info.get("request_url");
                    String para = info.get("re_encoded_request_params");
                    String curFrequency = info.get("frequency");

                    if (id == null || TextUtils.isEmpty(id)) {
                        continue;
                    }

                    try {
                        int mId = Integer.parseInt(id);
                        // A missing or empty frequency counts as 0. A non-numeric id or frequency
                        // throws NumberFormatException, which the catch below logs before the loop
                        // moves to the next row.
                        int frequency = (curFrequency == null || TextUtils.isEmpty(curFrequency))
                                ? 0 : Integer.parseInt(curFrequency);
                        // A null result from reReportPostRequest counts as a failure: the row
                        // stays and updateFrequency is called with its current count. Any other
                        // result deletes the row so it is not sent again.
                        if (NetworkUtil.reReportPostRequest(url, para) == null) {
                            BlackLog.showLogI(TAG, "update -> " + db.updateFrequency(mId, frequency));
                        } else {
                            db.delete(mId);
                        }
                    } catch (Exception e) {
                        BlackLog.showLogW(e.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * Sends the device activation report only while the FirstLogin preference is still true, which
     * is its default before anything has stored it.
     */
    public static void reportActive(final Context ctx) {
        if (ctx == null) {
            return;
        }

        if (SharedPreferencesControl.getBoolean(ctx, "FirstLogin", true)) {
            BlackLog.showLogD("active the device is called");

            // The ThinkingApi activation runs before the request. It therefore fires on every call
            // made while FirstLogin is true, whatever the request's outcome.
            ThinkingApi.getInstance().deviceActive();

            final ReportLogEntity.ActiveRequest request = new ReportLogEntity.ActiveRequest(ctx);

            // Posted with the user-id check off, so it is sent even when no user id is known yet.
            sendLogRequestChecked(request, false, new ISDK.Callback<ReportLogEntity.LogResponse>() {
                @Override
                public void onSuccess(ReportLogEntity.LogResponse data) {
                    // Only a successful reply clears FirstLogin and stores ActiveTime from
                    // EventControl.getTimeOfCurrentDay. After an error or cancel, the next call
                    // reports activation again.
                    SharedPreferencesControl.putBoolean(ctx, "FirstLogin", false);
                    SharedPreferencesControl.putLong(ctx, "ActiveTime", EventControl.getTimeOfCurrentDay());
                }

                @Override
                public void onError(ErrorInfo error) {
                    // For error states -1001 and -1019, the request URL and its resend-encoded
                    // parameters are stored for reRequestStart to replay. Any other error drops
                    // the report.
                    if (error.getState() == -1001 || error.getState() == -1019) {
                        ResendRequestDb db = new ResendRequestDb(ctx);
                        db.insert(request.getRequestUrl(), request.getResendEncodedRequestParams());
                        db.close();
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            BlackLog.showLogI("非应用安装后首次拉起登录窗口，不调用 Active接口");
        }
    }

    /**
     * Sends the game init report only while the FirstGame preference is still true (default true).
     * Success sets it to false, so later calls return here at once.
     */
    public static void reportInit(final Context ctx) {
        if (!SharedPreferencesControl.getBoolean(ctx, "FirstGame", true)) {
            return;
        }

        BlackLog.showLogD("init the device is called");

        final ReportLogEntity.InitRequest request = new ReportLogEntity.InitRequest(ctx);

        sendLogRequestChecked(request, false, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onSuccess(ReportLogEntity.LogResponse data) {
                SharedPreferencesControl.putBoolean(ctx, "FirstGame", false);
            }

            @Override
            public void onError(ErrorInfo error) {
                // Same queueing rule as the activation report: only states -1001 and -1019 are
                // saved to ResendRequestDb.
                if (error.getState() == -1001 || error.getState() == -1019) {
                    ResendRequestDb db = new ResendRequestDb(ctx);
                    db.insert(request.getRequestUrl(), request.getResendEncodedRequestParams());
                    db.close();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Account-bind events are posted with the user-id check off and no callback, so failures are
     * neither retried nor reported.
     */
    public static void reportAccountBindSuccessEvent(Context context) {
        final ReportLogEntity.AccountBindSuccessRequest request
                = new ReportLogEntity.AccountBindSuccessRequest(context);

        sendLogRequestChecked(request, false, null);
    }

    public static void reportAccountBindClickEvent(Context context) {
        final ReportLogEntity.AccountBindShowRequest request
                = new ReportLogEntity.AccountBindShowRequest(context);

        sendLogRequestChecked(request, false, null);
    }

    /**
     * Logged as a login click with click item 1, where reportLoginDialogClickEvent uses 0.
     */
    public static void reportGuestAutoLoginClickEvent(Context context, String uid) {
        final ReportLogEntity.LoginClickRequest request
                = new ReportLogEntity.LoginClickRequest(context, uid, 1);

        sendLogRequestChecked(request, false, null);
    }

    /**
     * Posts a resource-load report with the user-id check on and converts the outcome for the
     * caller. Success becomes onSuccess with an empty string; errors and cancels are forwarded
     * unchanged.
     */
    public static void reportGameResourceLoad(final Context ctx, final String pVersion
            , final String nUrl, final String gCode, final ISDK.Callback<String> callback) {
        final ReportLogEntity.ResourceLoadRequest request =
                new ReportLogEntity.ResourceLoadRequest(ctx, pVersion, nUrl, gCode);
        sendLogRequest(request, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onSuccess(ReportLogEntity.LogResponse data) {
                if (callback != null) {
                    callback.onSuccess("");
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (callback != null) {
                    callback.onError(error);
                }

                // After the caller is notified, the two queueable error states also save the
                // request for reRequestStart. The caller may therefore see an error for a report
                // that is delivered later.
                if (error.getState() == -1001 || error.getState() == -1019) {
                    ResendRequestDb db = new ResendRequestDb(ctx);
                    db.insert(request.getRequestUrl(), request.getResendEncodedRequestParams());
                    db.close();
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
     * Same success, error, cancel and resend handling as reportGameResourceLoad, for a role event
     * built from gCode.
     */
    public static void reportGameRole(final Context context, final String gCode, final ISDK.Callback<String> callback) {
        final GameRoleEntity.RoleEventRequest request = new GameRoleEntity.RoleEventRequest(context, gCode);
        sendLogRequest(request, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onSuccess(ReportLogEntity.LogResponse data) {
                if (callback != null) {
                    callback.onSuccess("");
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (callback != null) {
                    callback.onError(error);
                }

                if (error.getState() == -1001 || error.getState() == -1019) {
                    ResendRequestDb db = new ResendRequestDb(context);
                    db.insert(request.getRequestUrl(), request.getResendEncodedRequestParams());
                    db.close();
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
     * Passes every diamond-change field straight into RoleDiamondChangeRequest; none of them are
     * checked here.
     */
    public static void reportRoleDiamondChange(final Context context, final String operation,
                                               final String optTime, final String optTimeStamp,
                                               final String playerId, final String playerLevel,
                                               final String playerVipLevel, final String diamondsNum,
                                               final String diamondsTotal, final String reason,
                                               final String serverId, final String serverName,
                                               final String orderId,
                                               final String logId, final ISDK.Callback<String> callback) {
        BlackLog.showLogD("reportRoleDiamondChange ");
        final GameRoleEntity.RoleDiamondChangeRequest request =
                new GameRoleEntity.RoleDiamondChangeRequest(context, operation, optTime, optTimeStamp, playerId,
                        playerLevel, playerVipLevel, diamondsNum, diamondsTotal, reason,
                        serverId, serverName, orderId, logId);
        // A missing user id makes sendLogRequest cancel. That reaches the caller as onCancel, not
        // onError, so nothing is queued for resend in that case.
        sendLogRequest(request, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onSuccess(ReportLogEntity.LogResponse data) {
                if (callback != null) {
                    callback.onSuccess("");
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (callback != null) {
                    callback.onError(error);
                }

                if (error.getState() == -1001 || error.getState() == -1019) {
                    ResendRequestDb db = new ResendRequestDb(context);
                    db.insert(request.getRequestUrl(), request.getResendEncodedRequestParams());
                    db.close();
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
     * Reports a click on a VIP task with the same callback mapping and resend queueing as the
     * other role reporters.
     */
    public static void reportRoleClickVipTask(final Context context, final String operateTime, final String operateTimestamp,
                                              final String playerId, final String playerLevel, final String playerVipLevel, final String vipTask,
                                              final String serverId, final String serverName, final ISDK.Callback<String> callback) {
        BlackLog.showLogD("reportRoleClickVipTask ");
        final GameRoleEntity.RoleClickVipTaskRequest request =
                new GameRoleEntity.RoleClickVipTaskRequest(context, operateTime, operateTimestamp,
                        playerId, playerLevel, playerVipLevel, vipTask, serverId, serverName);
        sendLogRequest(request, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onSuccess(ReportLogEntity.LogResponse data) {
                if (callback != null) {
                    callback.onSuccess("");
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (callback != null) {
                    callback.onError(error);
                }

                if (error.getState() == -1001 || error.getState() == -1019) {
                    ResendRequestDb db = new ResendRequestDb(context);
                    db.insert(request.getRequestUrl(), request.getResendEncodedRequestParams());
                    db.close();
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
     * The argument order here (serverId, serverName, vipTask) differs from reportRoleClickVipTask.
     * Each value is passed to the request constructor in the order received.
     */
    public static void reportRoleVipTask(final Context context, final String operateTime, final String operateTimestamp,
                                         final String playerId, final String playerLevel, final String playerVipLevel,
                                         final String serverId, final String serverName,
                                         final String vipTask, final ISDK.Callback<String> callback) {
        BlackLog.showLogD("reportRoleVipTask ");
        final GameRoleEntity.RoleVipTaskRequest request =
                new GameRoleEntity.RoleVipTaskRequest(context, operateTime, operateTimestamp,
                        playerId, playerLevel, playerVipLevel, serverId, serverName, vipTask);
        sendLogRequest(request, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onSuccess(ReportLogEntity.LogResponse data) {
                if (callback != null) {
                    callback.onSuccess("");
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (callback != null) {
                    callback.onError(error);
                }

                if (error.getState() == -1001 || error.getState() == -1019) {
                    ResendRequestDb db = new ResendRequestDb(context);
                    db.insert(request.getRequestUrl(), request.getResendEncodedRequestParams());
                    db.close();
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
     * Reports a pay-card task with its expiry both as a time string and as a timestamp string,
     * plus the spend value, using the shared callback mapping and resend rule.
     */
    public static void reportRolePayCardTask(final Context context, final String cardExpireTime, final String cardExpireTimestamp,
                                             final String cardType, final String playerId,
                                             final String playerLevel, final String playerVipLevel, final String serverId,
                                             final String serverName, final String spend, final ISDK.Callback<String> callback) {
        BlackLog.showLogD("reportRolePayCardTask ");
        final GameRoleEntity.RolePayCardTaskRequest request =
                new GameRoleEntity.RolePayCardTaskRequest(context, cardExpireTime, cardExpireTimestamp,
                        cardType, playerId, playerLevel, playerVipLevel, serverId, serverName,
                        spend);
        sendLogRequest(request, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onSuccess(ReportLogEntity.LogResponse data) {
                if (callback != null) {
                    callback.onSuccess("");
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (callback != null) {
                    callback.onError(error);
                }

                if (error.getState() == -1001 || error.getState() == -1019) {
                    ResendRequestDb db = new ResendRequestDb(context);
                    db.insert(request.getRequestUrl(), request.getResendEncodedRequestParams());
                    db.close();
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
     * The click item is passed through unchanged. This overload and the five-argument one both
     * post with the user-id check off.
     */
    public static void reportLoginClickEvent(Context context, String uid, final int clickItem) {
        final ReportLogEntity.LoginClickRequest request =
                new ReportLogEntity.LoginClickRequest(context, uid, clickItem);

        sendLogRequestChecked(request, false, null);
    }

    /**
     * Adds two free-form extra strings to the login click report.
     */
    public static void reportLoginClickEvent(Context context, String uid, int clickItem, String extra1, String extra2) {
        final ReportLogEntity.LoginClickRequest request =
                new ReportLogEntity.LoginClickRequest(context, uid, clickItem, extra1, extra2);

        sendLogRequestChecked(request, false, null);
    }

    /**
     * Uploads an unpaid order record with the user-id check off and no callback, so a failure is
     * not retried.
     */
    public static void reportUnpaidOrderInfoEvent(Context context, IabOrderInfo orderInfo) {
        final ReportLogEntity.UnpaidOrderUploadRequest request
                = new ReportLogEntity.UnpaidOrderUploadRequest(context, orderInfo);

        sendLogRequestChecked(request, false, null);
    }

    public static void reportUnpaidOrderClickEvent(Context context, String uid) {
        final ReportLogEntity.UnpaidOrderClickRequest request
                = new ReportLogEntity.UnpaidOrderClickRequest(context, uid);

        sendLogRequestChecked(request, false, null);
    }

    public static void reportClearAppGuestInfo(Context context, String uid) {
        final ReportLogEntity.ClearAppGuestInfoRequest request
                = new ReportLogEntity.ClearAppGuestInfoRequest(context, uid);

        sendLogRequestChecked(request, false, null);
    }

    /**
     * Skips reports for user cancellation: a message longer than 12 characters whose first 12 are
     * "User cancels" is ignored. For example, "User cancels login" (18 characters) returns early,
     * while the bare 12-character "User cancels" is still reported.
     */
    public static void reportLoginError(Context context, ErrorInfo error) {
        if (context == null || error == null) {
            return;
        }

        String msg = error.getMsg();
        if (msg.length() > 12 && msg.substring(0, 12).equals("User cancels")) {
            BlackLog.showLogI("user login is cancel , not error");
            return;
        }

        BlackLog.showLogD("user login error is called");

        final ReportLogEntity.LoginErrorRequest request = new ReportLogEntity.LoginErrorRequest(context, error);

        // The callback ignores every outcome, so it behaves the same as passing null.
        sendLogRequestChecked(request, false, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onSuccess(ReportLogEntity.LogResponse data) {
            }

            @Override
            public void onError(ErrorInfo error) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Returns when either argument is null; otherwise posts the cancelled-order details with the
     * user-id check off.
     */
    public static void reportPayCancel(Context context, CancelOrderInfo cancelOrderInfo) {
        if (context == null || cancelOrderInfo == null) {
            return;
        }

        BlackLog.showLogD("user pay error is called");

        final ReportLogEntity.PayCancelRequest request = new ReportLogEntity.PayCancelRequest(context, cancelOrderInfo);

        sendLogRequestChecked(request, false, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onSuccess(ReportLogEntity.LogResponse data) {
            }

            @Override
            public void onError(ErrorInfo error) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Posts payment errors with the user-id check off. The empty callback means the result is not
     * acted on.
     */
    public static void reportPayError(Context context, ErrorInfo error) {
        if (context == null || error == null) {
            return;
        }

        BlackLog.showLogD("user pay error is called");

        final ReportLogEntity.PayErrorRequest request = new ReportLogEntity.PayErrorRequest(context, error);

        sendLogRequestChecked(request, false, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onSuccess(ReportLogEntity.LogResponse data) {
            }

            @Override
            public void onError(ErrorInfo error) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Reports four timing values for an order, passed to PayOrderTimeRequest as given. No range
     * checks happen here, and only a null context is rejected.
     */
    public static void reportPayOrderTime(Context context, IabOrderInfo orderInfo, int time1, int time2,
                                          int time3, int time4) {
        if (context == null) {
            return;
        }

        BlackLog.showLogD("reportPayOrderTime called");

        final ReportLogEntity.PayOrderTimeRequest request =
                new ReportLogEntity.PayOrderTimeRequest(context, orderInfo, time1, time2, time3, time4);

        sendLogRequestChecked(request, false, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onSuccess(ReportLogEntity.LogResponse data) {
            }

            @Override
            public void onError(ErrorInfo error) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Login dialog clicks use click item 0.
     */
    public static void reportLoginDialogClickEvent(final Context context, final String uId) {
        final ReportLogEntity.LoginClickRequest request = new ReportLogEntity.LoginClickRequest(context, uId, 0);

        sendLogRequestChecked(request, false, null);
    }

    /**
     * This report and those that follow through reportGamInfo use sendLogRequest with no callback,
     * so they are silently cancelled when no user id is known.
     */
    public static void reportRecordScreen(Context context, String state, int customParty,
                                          long timestamp, long totalTime) {
        final RecordScreenEntity.RecordStateRequest request =
                new RecordScreenEntity.RecordStateRequest(context, state, customParty, timestamp, totalTime);
        sendLogRequest(request, null);
    }

    public static void reportAds(Context context, String adsId, String adsSdk, String state, int status) {
        final AdsControlEntity.AdsEventRequest request =
                new AdsControlEntity.AdsEventRequest(context, adsId, adsSdk, state, status);
        sendLogRequest(request, null);
    }

    public static void reportLogInfo(Context context, String subContent, String state) {
        final ReportLogEntity.LogInfoRequest request =
                new ReportLogEntity.LogInfoRequest(context, subContent, state);
        sendLogRequest(request, null);
    }

    public static void reportGamInfo(Context context, String subType, String state, int status) {
        final ReportLogEntity.GamLogRequest request =
                new ReportLogEntity.GamLogRequest(context, subType, state, status);
        sendLogRequest(request, null);
    }


    /**
     * Face-painting logs also require a user id. This variant takes a category state as its second
     * field, while the newer one takes an app state first.
     */
    public static void reportFacePaintingLog(Context context, String adsState, String categoryState,
                                             String handleState, String adsPosition) {
        final ReportLogEntity.FacePaintingLogRequest request
                = new ReportLogEntity.FacePaintingLogRequest(context, adsState,
                categoryState, handleState, adsPosition);
        sendLogRequest(request, null);
    }

    public static void reportNewFacePaintingLog(Context context, String appState, String adsState,
                                                String handleState, String adsPosition) {
        final ReportLogEntity.FacePaintingLogNewRequest request
                = new ReportLogEntity.FacePaintingLogNewRequest(context, appState,
                adsState, handleState, adsPosition);
        sendLogRequest(request, null);
    }

    /**
     * Posts face-painting order details with the user-id check off; orderInfo and adsPosition are
     * not checked.
     */
    public static void reportFacePaintingPayOrder(Context context, IabOrderInfo orderInfo, String adsPosition) {
        if (context == null) {
            return;
        }

        BlackLog.showLogD("reportFacePaintingPayOrder called");

        final ReportLogEntity.FacePaintingPayOrderRequest request =
                new ReportLogEntity.FacePaintingPayOrderRequest(context, orderInfo, adsPosition);

        sendLogRequestChecked(request, false, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onSuccess(ReportLogEntity.LogResponse data) {
            }

            @Override
            public void onError(ErrorInfo error) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Starts the Firebase push chain. It fetches the push token, then the two-argument overload
     * fetches the push id, then the three-argument overload sends the report. A token error or
     * cancel only logs, so nothing is sent.
     */
    public static void reportFirebasePush(final Context ctx) {
        FirebaseApi.getInstance().getPushToken(new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                reportFirebasePush(ctx, data);
                BlackLog.showLogI(TAG, "reportFirebasePush onSuccess pushToken = " + data);
            }

            @Override
            public void onError(ErrorInfo error) {
                BlackLog.showLogE(TAG, "reportFirebasePush onError");
            }

            @Override
            public void onCancel() {
                BlackLog.showLogD(TAG, "reportFirebasePush onCancel");
            }
        });
    }

    /**
     * For HMS only the push token is fetched and handed to Adjust. This path does not call the
     * two-argument reportHmsPush, so no server push report is posted from here.
     */
    public static void reportHmsPush(final Context ctx) {
        HmsApi.getInstance().getPushToken(ctx, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                AdjustApi.getInstance().updatePushToken(data, ctx);
                BlackLog.showLogI(TAG, "reportHmsPush onSuccess pushToken = " + data);
            }

            @Override
            public void onError(ErrorInfo error) {
                BlackLog.showLogE(TAG, "reportHmsPush onError");
            }

            @Override
            public void onCancel() {
                BlackLog.showLogD(TAG, "reportHmsPush onCancel");
            }
        });
    }

    /**
     * Builds the push-token report with the channel from getPushChannel and an empty fourth
     * argument. A missing user id is first filled from AccountInfoControl.getLoginSuccessUserId,
     * and sendLogRequest then checks the user id again.
     */
    public static void reportHmsPush(Context ctx, String pushToken) {
        final ReportLogEntity.PushTokenRequest request = new ReportLogEntity.PushTokenRequest(ctx, pushToken, getPushChannel(), "");
        if (!request.isHaveUserId()) {
            BlackLog.showLogE(TAG, "Report hms user id is Empty");
            String uId = AccountInfoControl.getLoginSuccessUserId(ctx);
            request.updateUserId(uId);
            BlackLog.showLogI(TAG, "Report hms user id is updateUserId -> " + uId);
        }
        LogReportControl.sendLogRequest(request, null);
    }

    /**
     * A failed or cancelled push-id lookup still sends the report, using an empty push id, so only
     * the token is required.
     */
    public static void reportFirebasePush(final Context ctx, final String pushToken) {
        FirebaseApi.getInstance().getPushId(new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                reportFirebasePush(ctx, pushToken, data);
                BlackLog.showLogE(TAG, "reportFirebasePush onSuccess");
            }

            @Override
            public void onError(ErrorInfo error) {
                reportFirebasePush(ctx, pushToken, "");
                BlackLog.showLogE(TAG, "reportFirebasePush onError");
            }

            @Override
            public void onCancel() {
                LogReportControl.reportFirebasePush(ctx, pushToken, "");
                BlackLog.showLogE(TAG, "reportFirebasePush onCancel");
            }
        });
    }

    /**
     * Fills in the logged-in user id when it is missing, as the HMS overload does, then posts with
     * the user-id check on.
     */
    public static void reportFirebasePush(final Context ctx, final String pushToken, final String pushId) {
        final ReportLogEntity.PushTokenRequest request = new ReportLogEntity.PushTokenRequest(ctx, pushToken, pushId);
        if (!request.isHaveUserId()) {
            BlackLog.showLogE(TAG, "Report FireBase user id is Empty");
            String uId = AccountInfoControl.getLoginSuccessUserId(ctx);
            request.updateUserId(uId);
            BlackLog.showLogI(TAG, "Report FireBase user id is updateUserId -> " + uId);
        }
        sendLogRequest(request, null);
    }

    /**
     * Returns "hms" only when SdkConfig.channel equals "hms" exactly. Every other value, including
     * a different letter case, gives "firebase".
     */
    private static String getPushChannel() {
        String channel = "firebase";
        if (SdkConfig.channel.equals("hms")) {
            channel = "hms";
        }
        return channel;
    }

    /**
     * Stops both online threads, resets the cycle counter and sends one final online-time report
     * with false. Clearing the cached runnables afterwards makes the next start build new ones
     * that capture the new Context.
     */
    public static void stopRoleOnlineHelper(Context context) {
        if (context != null) {
            // Creating a thread that may never start keeps the isAlive checks below from running
            // on null.
            if (sThread == null) {
                sThread = new Thread(getOnlineRunnable(context));
            }
            if (sFiveMinutesThread == null) {
                sFiveMinutesThread = new Thread(getFiveMinutesRunnable(context));
            }

            BlackLog.showLogI(TAG, "stopRoleOnlineHelper mThread.isAlive = " + sThread.isAlive());
            // Only live threads are interrupted and cleared. Their runnables end on the
            // InterruptedException this causes during sleep.
            if (sThread.isAlive()) {
                sThread.interrupt();
                BlackLog.showLogI(TAG, "stopRoleOnlineHelper mThread.interrupt = " + sThread.isAlive());
                sThread = null;
            }

            if (sFiveMinutesThread.isAlive()) {
                sFiveMinutesThread.interrupt();
                BlackLog.showLogI(TAG, "stopRoleOnlineFiveHelper mThread.interrupt = " + sFiveMinutesThread.isAlive());
                sFiveMinutesThread = null;
            }

            // Set back to -1 so the first pass after the next start sends true again.
            Intercept = -1;
            EventControl.reportOnlineOver90MinutesInDay(context, false);

            sRunnable = null;
            sFiveMinutesRunnable = null;

            BlackLog.showLogE("stopRoleOnlineHelper success ");
        } else {
            BlackLog.showLogE("stopRoleOnlineHelper fail ");
        }
    }

    /**
     * Starts each online thread that is not already running. Calling it again while both run only
     * logs.
     */
    public static void startRoleOnlineHelper(Context context) {
        if (context != null) {
            if (sThread == null) {
                sThread = new Thread(getOnlineRunnable(context));
            }
            if (sFiveMinutesThread == null) {
                sFiveMinutesThread = new Thread(getFiveMinutesRunnable(context));
            }

            BlackLog.showLogI(TAG, "startRoleOnlineHelper mThread.isAlive = " + sThread.isAlive());
            // A fresh Thread is built before start because a Thread that has already finished
            // cannot be started again.
            if (!sThread.isAlive()) {
                sThread = new Thread(getOnlineRunnable(context));
                sThread.start();
                BlackLog.showLogI(TAG, "startRoleOnlineHelper mThread.start = " + sThread.isAlive());
            }

            if (!sFiveMinutesThread.isAlive()) {
                sFiveMinutesThread = new Thread(getFiveMinutesRunnable(context));
                sFiveMinutesThread.start();
                BlackLog.showLogI(TAG, "startRoleOnlineFiveHelper mThread.start = " + sFiveMinutesThread.isAlive());
            }
            BlackLog.showLogE("startRoleOnlineHelper success ");
        } else {
            BlackLog.showLogE("startRoleOnlineHelper fail ");
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    //                         strategy station report
    ////////////////////////////////////////////////////////////////////////////////
    public static void reportStrategyShow(Context context, String showType) {
        // The strategy-station reports share this shape: a null context returns early, and the
        // rest post with the user-id check off and ignore the outcome.
        if (context == null) {
            return;
        }
        final ReportLogEntity.StrategyShowRequest request = new ReportLogEntity.StrategyShowRequest(context, showType);
        sendLogRequestChecked(request, false, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onSuccess(ReportLogEntity.LogResponse data) {
            }

            @Override
            public void onError(ErrorInfo error) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public static void reportStrategyClick(Context context, String uidOrGuestId, String clickItem) {
        if (context == null) {
            return;
        }
        BlackLog.showLogD("user pay error is called");

        final ReportLogEntity.StrategyClickRequest request =
                new ReportLogEntity.StrategyClickRequest(context, uidOrGuestId, clickItem);

        sendLogRequestChecked(request, false, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onSuccess(ReportLogEntity.LogResponse data) {
            }

            @Override
            public void onError(ErrorInfo error) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public static void reportStrategyMenuClick(Context context, String serverId, String roleId, String menuName, String clickChannel) {
        if (context == null) {
            return;
        }
        final ReportLogEntity.StrategyMenuClickRequest request
                = new ReportLogEntity.StrategyMenuClickRequest(context, serverId, roleId, menuName, clickChannel);
        sendLogRequestChecked(request, false, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onSuccess(ReportLogEntity.LogResponse data) {
            }

            @Override
            public void onError(ErrorInfo error) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    public static void reportStrategyLabelClick(Context context, String serverId, String roleId, String menuName,
                                                String labelName, String clickChannel) {
        if (context == null) {
            return;
        }
        final ReportLogEntity.StrategyLabelClickRequest request
                = new ReportLogEntity.StrategyLabelClickRequest(context, serverId, roleId, menuName, labelName, clickChannel);
        sendLogRequestChecked(request, false, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onSuccess(ReportLogEntity.LogResponse data) {
            }

            @Override
            public void onError(ErrorInfo error) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Posts the order together with the strategy station task detail; neither is null-checked
     * here.
     */
    public static void reportStrategyPayOrder(Context context, IabOrderInfo orderInfo,
                                              StrategyStationTaskInfo.StrategyStationTaskDetail taskDetail) {
        if (context == null) {
            return;
        }

        BlackLog.showLogD("reportStrategyPayOrder called");

        final ReportLogEntity.StrategyPayOrderRequest request =
                new ReportLogEntity.StrategyPayOrderRequest(context, orderInfo, taskDetail);

        sendLogRequestChecked(request, false, new ISDK.Callback<ReportLogEntity.LogResponse>() {
            @Override
            public void onSuccess(ReportLogEntity.LogResponse data) {
            }

            @Override
            public void onError(ErrorInfo error) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Sends with the user-id check on; used by the reports that must belong to a known user.
     */
    private static void sendLogRequest(ReportLogEntity.LogRequest request,
                                       ISDK.Callback<ReportLogEntity.LogResponse> callback) {
        sendLogRequestChecked(request, true, callback);
    }

    // When checkUserId is set, requests without a user id are cancelled instead of posted
    private static void sendLogRequestChecked(ReportLogEntity.LogRequest request, boolean checkUserId,
                                              final ISDK.Callback<ReportLogEntity.LogResponse> callback) {
        BlackLog.showLogD("LogRequest reportAsync() is called");
        // Without a user id the request never reaches the network. The callback, if any, gets
        // onCancel, and the callers' resend logic does not act on a cancel.
        if (checkUserId && !request.isHaveUserId()) {
            BlackLog.showLogE(TAG, "Report user id is Empty");
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }

        // RequestControl delivers the raw reply string. A transport-level error or cancel is
        // passed to the callback unchanged.
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // The raw string is parsed twice: BaseEntity.Response decides success, and on
                // success a LogResponse is built from it for the callback. A reply that arrives
                // but reports failure goes to onError with the response's own ErrorInfo, so the
                // callers' -1001/-1019 checks apply to server errors as well as transport errors.
                BaseEntity.Response response = new BaseEntity.Response(data);
                if (response.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(new ReportLogEntity.LogResponse(data));
                    }
                } else {
                    if (callback != null) {
                        callback.onError(response.getError());
                    }
                }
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
