/*
 * Loads solo-out settings from the server into the SoloOutInfo singleton and shows the matching
 * dialog. init sends the request, and on success the login and pay fields plus the jump URL are
 * copied from the response into SoloOutInfo. Errors and cancellation are only logged, so
 * SoloOutInfo keeps whatever it held before. showSoloOutDialogPopUp builds and shows a
 * SoloOutDialog for a tip type, with the two constants naming the login and pay tips.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.entity.ConfigInfoEntity;
import com.welnemex.sdk.core.data.info.SoloOutInfo;
import com.welnemex.sdk.core.ui.dialog.SoloOutDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class SoloOutControl {
    /**
     * Values passed as tipType to showSoloOutDialogPopUp.
     */
    public static final int LOGIN_SOLOOUT_TIP = 0;
    public static final int PAY_SOLOOUT_TIP = 1;

    public static void init(Context context) {
        requestSoloOutData(context);
    }

    private static void requestSoloOutData(Context context) {
        ConfigInfoEntity.SoloOutRequest request = new ConfigInfoEntity.SoloOutRequest(context);
        BlackLog.showLogD("requestSoloOutData is called");
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String jsonData) {
                // A null body is ignored, so earlier SoloOutInfo values stay in place.
                if (jsonData == null) {
                    return;
                }

                BlackLog.showLogD("requestSoloOutData data:" + jsonData);

                ConfigInfoEntity.SoloOutResponse response = new ConfigInfoEntity.SoloOutResponse(jsonData);
                SoloOutInfo soloOutInfo = SoloOutInfo.getInstance();
                // Fields are copied one by one, so a reader between these calls can see a mix of
                // old and new values.
                soloOutInfo.setLoginStatus(response.getLoginStatus());
                soloOutInfo.setLoginTitle(response.getLoginTitle());
                soloOutInfo.setLoginTip(response.getLoginTip());
                soloOutInfo.setPayStatus(response.getPayStatus());
                soloOutInfo.setPayTitle(response.getPayTitle());
                soloOutInfo.setPayTip(response.getPayTip());
                soloOutInfo.setJumpUrl(response.getJumpUrl());
            }

            @Override
            public void onError(ErrorInfo error) {
                BlackLog.showLogD("requestSoloOutData:" + error.getMsg());
            }

            @Override
            public void onCancel() {
                BlackLog.showLogD("requestSoloOutData cancel");
            }
        });
    }

    /**
     * tipType is passed through unchecked, so any int reaches SoloOutDialog.
     */
    public static void showSoloOutDialogPopUp(Activity activity, int tipType) {
        SoloOutDialog.getInstance(activity, tipType).build().show();
    }
}
