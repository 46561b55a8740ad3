// Stand-in for the Facebook share model's ShareLinkContent: a link to share.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent<ShareLinkContent, ShareLinkContent.Builder> {

    public static final class Builder extends ShareContent.Builder<ShareLinkContent, Builder> {
        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        @Override
        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }

    /**
     * Never read here; the SDK's class exposes its URL and also carries a quote.
     */
    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        super(builder);
        this.contentUrl = builder.contentUrl;
    }
}
