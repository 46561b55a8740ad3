package com.welnemex.sdk.core.component.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.base.BasePresent;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.data.entity.LoginUserEntity;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Runs one login-type request (LoginUserEntity requests) and reports the parsed LoginUserResponse
 * to the presenter on the main thread: onModelSuccess when the server accepts it, otherwise
 * onModelFail with the request. After cancelTask nothing is reported.
 */
public class LoginModel {

    private static final String TAG = "LoginModel";

    private final BasePresent mPresent;
    private final BaseEntity.Request mRequest;
    private volatile boolean mCancelled;

    public LoginModel(BasePresent present, BaseEntity.Request request) {
        mPresent = present;
        mRequest = request;
    }

    public void executeTask() {
        BlackLog.showLogD(TAG, "executeTask -> " + mRequest.getClass().getSimpleName());
        mCancelled = false;
        RequestControl.getInstance().doPost(mRequest, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(final String result) {
                deliver(() -> {
                    if (TextUtils.isEmpty(result)) {
                        mPresent.onModelFail(mRequest, SdkError.ERR_RESPONSE_NULL);
                        return;
                    }
                    LoginUserEntity.LoginUserResponse response = new LoginUserEntity.LoginUserResponse(result);
                    if (response.isSuccess()) {
                        mPresent.onModelSuccess(response);
                    } else {
                        mPresent.onModelFail(mRequest, response.getError());
                    }
                });
            }

            @Override
            public void onError(final ErrorInfo error) {
                deliver(() -> mPresent.onModelFail(mRequest, error != null ? error : SdkError.ERR_RESPONSE_NULL));
            }

            @Override
            public void onCancel() {
                deliver(() -> mPresent.onModelFail(mRequest, SdkError.ERR_TASK_CANCEL));
            }
        });
    }

    /**
     * Drops the result of the running request; the presenter reports the cancel itself.
     */
    public void cancelTask() {
        BlackLog.showLogD(TAG, "cancelTask");
        mCancelled = true;
    }

    private void deliver(final Runnable result) {
        Runnable guarded = () -> {
            if (!mCancelled) {
                result.run();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            guarded.run();
        } else {
            new Handler(Looper.getMainLooper()).post(guarded);
        }
    }
}
