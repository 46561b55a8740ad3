// Stand-in for the Facebook share model's ShareVideoContent: a video to share with its title,
// description and preview photo.
package com.facebook.share.model;

public final class ShareVideoContent extends ShareContent<ShareVideoContent, ShareVideoContent.Builder> {

    public static final class Builder extends ShareContent.Builder<ShareVideoContent, Builder> {
        private ShareVideo video;
        private SharePhoto previewPhoto;
        private String contentTitle;
        private String contentDescription;

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public Builder setPreviewPhoto(SharePhoto previewPhoto) {
            this.previewPhoto = previewPhoto;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        @Override
        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }

    /**
     * None of these four is read here; the SDK's class exposes each through a getter such as
     * getVideo.
     */
    private final ShareVideo video;
    private final SharePhoto previewPhoto;
    private final String contentTitle;
    private final String contentDescription;

    private ShareVideoContent(Builder builder) {
        super(builder);
        this.video = builder.video;
        this.previewPhoto = builder.previewPhoto;
        this.contentTitle = builder.contentTitle;
        this.contentDescription = builder.contentDescription;
    }
}
