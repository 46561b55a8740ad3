// Stand-in for the Facebook share model's ShareVideo: a video given as a local file URI.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareVideo extends ShareMedia {

    public static final class Builder {
        private Uri localUrl;

        public Builder setLocalUrl(Uri localUrl) {
            this.localUrl = localUrl;
            return this;
        }

        public ShareVideo build() {
            return new ShareVideo(localUrl);
        }
    }

    /**
     * No getLocalUrl here, unlike the SDK's video.
     */
    private final Uri localUrl;

    private ShareVideo(Uri localUrl) {
        this.localUrl = localUrl;
    }
}
