/*
 * Runs each request as one blocking NetworkUtil.post on a shared cached thread pool and hands
 * every outcome back through runOnMain. Failures are sorted by exception type into the two error
 * states. doPostAndLoadingView wraps the caller's callback so the loading view closes whatever the
 * outcome, including a null request.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.ui.widget.LoadingView;
import com.welnemex.sdk.core.util.NetworkUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends SDK requests to the server. The signed, form-encoded parameters of a request are posted
 * to its getRequestUrl() on a worker thread, and the callback is answered on the main thread with
 * the reply body or an ErrorInfo.
 */
public class RequestControl {

    private static final String TAG = "RequestControl";

    /**
     * Error states the layouts and the resend queue know: -1001 no usable reply (no network,
     * refused connection, HTTP error, empty body), -1019 timeout.
     */
    private static final int ERR_STATE_NO_RESPONSE = -1001;
    private static final int ERR_STATE_TIMEOUT = -1019;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile RequestControl sInstance;

    /**
     * Threads are created as needed and reused when idle, with no limit on requests in flight.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RequestControl() {
    }

    public static RequestControl getInstance() {
        if (sInstance == null) {
            synchronized (RequestControl.class) {
                if (sInstance == null) {
                    sInstance = new RequestControl();
                }
            }
        }
        return sInstance;
    }

    public void doPost(final BaseEntity.Request request, final ISDK.Callback<String> callback) {
        if (request == null) {
            // Called on the main thread, this runs onError before doPost returns.
            deliverError(callback, new ErrorInfo(ERR_STATE_NO_RESPONSE, "Request is null"));
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(request, callback);
            }
        });
    }

    /**
     * Same as doPost, with the SDK loading view shown over the activity until the answer is
     * delivered.
     */
    public void doPostAndLoadingView(final Activity activity, final BaseEntity.Request request,
                                     final ISDK.Callback<String> callback) {
        // One-element holder, because the anonymous callbacks can only capture final locals; it is
        // read and written on the main thread.
        final LoadingView[] loading = new LoadingView[1];
        // The show and the answer both go through the main-thread queue, show first, so the view
        // exists before hide runs.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isFinishing()) {
                    try {
                        loading[0] = new LoadingView(activity, false);
                        loading[0].show();
                    } catch (Exception e) {
                        BlackLog.showLogE(TAG, "show loading failed -> " + e);
                    }
                }
            }
        });
        doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                hide();
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                hide();
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onCancel() {
                hide();
                if (callback != null) {
                    callback.onCancel();
                }
            }

            // Runs at most one dismiss: the holder is cleared afterwards, and a view that never
            // showed is skipped.
            private void hide() {
                if (loading[0] != null) {
                    try {
                        loading[0].dismiss();
                    } catch (Exception e) {
                        BlackLog.showLogE(TAG, "dismiss loading failed -> " + e);
                    }
                    loading[0] = null;
                }
            }
        });
    }

    private void execute(BaseEntity.Request request, ISDK.Callback<String> callback) {
        String url = request.getRequestUrl();
        if (TextUtils.isEmpty(url)) {
            deliverError(callback, new ErrorInfo(ERR_STATE_NO_RESPONSE, "Request url is empty"));
            return;
        }
        try {
            // Built inside the try, so a failure while signing becomes a -1001 error instead of
            // killing the worker thread.
            String body = request.buildRequestParams().getSignAndURLEncodeStr();
            BlackLog.showLogD(TAG, "doPost url:" + url);
            final String reply = NetworkUtil.post(url, body);
            BlackLog.showLogD(TAG, "doPost url:" + url + " reply:" + reply);
            if (TextUtils.isEmpty(reply)) {
                // An empty body counts as no usable reply.
                deliverError(callback, new ErrorInfo(ERR_STATE_NO_RESPONSE, "Response is empty"));
                return;
            }
            if (callback != null) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(reply);
                    }
                });
            }
        } catch (SocketTimeoutException e) {
            // These catches come before IOException, which they all extend; otherwise every
            // network failure would land in the general branch.
            BlackLog.showLogE(TAG, "doPost url:" + url + " timeout");
            deliverError(callback, new ErrorInfo(ERR_STATE_TIMEOUT, "Request timed out"));
        } catch (UnknownHostException | ConnectException | NoRouteToHostException e) {
            BlackLog.showLogE(TAG, "doPost url:" + url + " no network -> " + e);
            deliverError(callback, new ErrorInfo(ERR_STATE_NO_RESPONSE, "Network is unavailable"));
        } catch (IOException e) {
            BlackLog.showLogE(TAG, "doPost url:" + url + " failed -> " + e);
            deliverError(callback, new ErrorInfo(ERR_STATE_NO_RESPONSE, "Request failed: " + e.getMessage()));
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "doPost url:" + url + " error -> " + e);
            // Any other failure, such as a runtime error from building the parameters, also maps
            // to -1001.
            deliverError(callback, new ErrorInfo(ERR_STATE_NO_RESPONSE, "Request error: " + e));
        }
    }

    private void deliverError(final ISDK.Callback<String> callback, final ErrorInfo error) {
        if (callback == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // Already on the main thread the callback runs at once; otherwise it is queued on the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
