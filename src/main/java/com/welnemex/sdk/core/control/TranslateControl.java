/*
 * Fetches the translation API settings from the server into SdkConfig and tells one stored
 * InitListener whether translation is available. Translation requests are passed straight to
 * MicrosoftTranslator. init must run first so the listener is stored; getTranslateApiInfo can be
 * called again later and reports to the same listener.
 */
package com.welnemex.sdk.core.control;

import android.content.Context;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.data.entity.ConfigInfoEntity;
import com.welnemex.sdk.core.thirdparty.microsoft.MicrosoftTranslator;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * 翻译接口控制类
 */
public class TranslateControl {

    /**
     * 类名TAG
     */
    public static final String TAG = "TranslateControl";
    /**
     * 初始化后回调
     */
    private static ISDK.InitListener mListener;

    /**
     * 获取Translate API信息
     * @param context context
     */
    public static void getTranslateApiInfo(Context context){
        BlackLog.showLogD(TAG, "TranslateControl.getTranslateApiInfo() start do");
        ConfigInfoEntity.TranslateApiInfoRequest request = new ConfigInfoEntity.TranslateApiInfoRequest(context);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                ConfigInfoEntity.TranslateApiInfoResponse response = new ConfigInfoEntity.TranslateApiInfoResponse(data);
                //是否成功
                boolean isSuccess = response.isSuccess();
                if (isSuccess){
                    // A successful response copies the URL and key into static SdkConfig fields.
                    SdkConfig.apiUrl = response.getApiUrl();
                    SdkConfig.subscriptionKey = response.getSubscriptionKey();
                    CustomLog.showLogI(TAG, "Translate Init Success , onAvailable = true");
                } else {
                    // A failed response resets both fields to empty strings, so values from an
                    // earlier success do not remain.
                    SdkConfig.apiUrl = "";
                    SdkConfig.subscriptionKey = "";
                    BlackLog.showLogI(TAG, "TranslateApiInfo -> ApiUrl:" +SdkConfig.apiUrl+
                            " SubscriptionKey:" +SdkConfig.subscriptionKey);
                    CustomLog.showLogE(TAG, "Translate Init Fail , onAvailable = false");
                }

                // The listener gets the same flag that decided which branch ran. It is null if
                // init has not yet been called.
                if (mListener!=null){
                    mListener.onAvailable(isSuccess);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                // A request error reports false but leaves SdkConfig as it was, unlike a failed
                // response, which clears it.
                CustomLog.showLogE(TAG, "Translate Init Fail , onAvailable = false");
                if (mListener!=null){
                    mListener.onAvailable(false);
                }
            }

            @Override
            public void onCancel() {
            }

        });
    }

    /**
     * 初始化获取Translate API信息
     * @param context context
     * @param listener 初始化监听
     */
    public static void init(Context context, ISDK.InitListener listener){
        BlackLog.showLogD(TAG, "TranslateControl.init() start do");
        // With a null listener, nothing is stored and no request is made.
        if (listener == null){
            CustomLog.showLogE(TAG, "InitListener parameter is abnormal/NULL");
            return;
        }
        mListener = listener;
        getTranslateApiInfo(context);
    }

    public static void translateText(Context context,String[] translateTexts, String toLangCode,
                                     ISDK.Callback<String[]> callback){
        BlackLog.showLogD(TAG, "TranslateControl.translateText() start do");
        // Only exceptions thrown directly by translate are turned into ERR_TRANSLATE_FAILED. In
        // that case callback must not be null, because the catch block calls it.
        try {
            MicrosoftTranslator.translate(translateTexts, toLangCode, callback);
        }catch (Exception e){
            e.printStackTrace();
            BlackLog.showLogE(TAG, "translateText Error -> "+e.toString());
            callback.onError(SdkError.ERR_TRANSLATE_FAILED);
        }
    }

}
