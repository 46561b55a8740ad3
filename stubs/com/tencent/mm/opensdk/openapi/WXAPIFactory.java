// Stand-in for the WeChat OpenSDK factory: the API of the app's context.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    /**
     * Ignores appId and checkSignature, unlike the OpenSDK.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI(context);
    }
}
