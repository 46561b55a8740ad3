// Stand-in for the WeChat OpenSDK image object; the stand-in WeChat app shows no image.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {

    /**
     * The bitmap is dropped; the OpenSDK stores its bytes as imageData.
     */
    public WXImageObject(Bitmap bitmap) {
    }
}
