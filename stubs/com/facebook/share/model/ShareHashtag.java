// Stand-in for the Facebook share model's ShareHashtag: one hashtag, e.g. "#game".
package com.facebook.share.model;

public final class ShareHashtag {

    public static final class Builder {
        private String hashtag;

        public Builder setHashtag(String hashtag) {
            this.hashtag = hashtag;
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag(hashtag);
        }
    }

    /**
     * No getHashtag here, unlike the SDK's class.
     */
    private final String hashtag;

    private ShareHashtag(String hashtag) {
        this.hashtag = hashtag;
    }
}
