package com.welnemex.sdk.core.thirdparty.microsoft;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.frame.ISDK;

/**
 * Text translation for TranslateControl. The app is built without a Microsoft translator client,
 * so the translator channel is off: every request answers ERR_TRANSLATE_FAILED.
 */
public class MicrosoftTranslator {

    private static final String TAG = "MicrosoftTranslator";

    private MicrosoftTranslator() {
    }

    public static void translate(String[] texts, String toLangCode, ISDK.Callback<String[]> callback) {
        BlackLog.showLogW(TAG, "translate -> no translator client in this build, to:" + toLangCode
                + " texts:" + (texts == null ? 0 : texts.length));
        callback.onError(SdkError.ERR_TRANSLATE_FAILED);
    }
}
