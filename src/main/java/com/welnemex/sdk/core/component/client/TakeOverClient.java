package com.welnemex.sdk.core.component.client;

import android.app.Activity;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.data.entity.TakeOverEntity;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Server side of the take-over links of the current guest account, as used by the prompts.
 */
public class TakeOverClient {

    private static final String TAG = "TakeOverClient";

    private final Activity activity;

    private TakeOverClient(Activity activity) {
        this.activity = activity;
    }

    public static TakeOverClient getInstance(Activity activity) {
        return new TakeOverClient(activity);
    }

    /**
     * Removes the link of the current guest account to an outer platform ("facebook", "google",
     * "twitter", "account"). Success reports the platform.
     */
    public void disConnectOuter(final String platform, final ISDK.Callback<String> callback) {
        BlackLog.showLogD(TAG, "disConnectOuter -> platform:" + platform);
        TakeOverEntity.TakeOverOuterDisConnectRequest request = new TakeOverEntity.TakeOverOuterDisConnectRequest(activity, platform);
        RequestControl.getInstance().doPostAndLoadingView(activity, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback == null) {
                    return;
                }
                if (TextUtils.isEmpty(result)) {
                    callback.onError(SdkError.ERR_RESPONSE_NULL);
                    return;
                }
                BaseEntity.Response response = new BaseEntity.Response(result);
                if (response.isSuccess()) {
                    callback.onSuccess(platform);
                } else {
                    callback.onError(response.getError());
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
