// Stand-in for the WeChat OpenSDK message: title, description, thumbnail and the shared object; the
// stand-in WeChat app shows none of them.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {

    /** What a message shares: text, image, web page, music, video or mini program. */
    public interface IMediaObject {
    }

    public String title;
    public String description;

    /**
     * Drops the object; the OpenSDK keeps it as mediaObject.
     */
    public WXMediaMessage(IMediaObject mediaObject) {
    }

    public final void setThumbImage(Bitmap thumb) {
    }
}
