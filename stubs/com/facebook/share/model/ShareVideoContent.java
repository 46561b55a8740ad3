package com.facebook.share.model;
public final class ShareVideoContent extends ShareContent<ShareVideoContent, ShareVideoContent.Builder> {
  public static final class Builder extends ShareContent.Builder<ShareVideoContent, Builder> { public Builder setVideo(ShareVideo v) { return this; } public Builder setPreviewPhoto(SharePhoto p) { return this; } public Builder setContentTitle(String t) { return this; } public Builder setContentDescription(String d) { return this; } public ShareVideoContent build() { return new ShareVideoContent(); } }
}
