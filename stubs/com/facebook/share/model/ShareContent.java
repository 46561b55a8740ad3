// Stand-in for the Facebook share model's ShareContent: the base of what a share dialog shows,
// with the hashtag it carries. Each content type's builder returns itself from the shared setters.
package com.facebook.share.model;

public abstract class ShareContent<P extends ShareContent<P, E>, E extends ShareContent.Builder<P, E>> {

    public abstract static class Builder<P extends ShareContent<P, E>, E extends Builder<P, E>> {
        private ShareHashtag shareHashtag;

        public E setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return self();
        }

        @SuppressWarnings("unchecked")
        private E self() {
            return (E) this;
        }

        public abstract P build();
    }

    /**
     * Unlike the SDK, this base exposes no getShareHashtag and holds nothing else.
     */
    private final ShareHashtag shareHashtag;

    protected ShareContent(Builder<P, E> builder) {
        this.shareHashtag = builder.shareHashtag;
    }
}
