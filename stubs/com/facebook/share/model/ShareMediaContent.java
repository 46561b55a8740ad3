package com.facebook.share.model;
public final class ShareMediaContent extends ShareContent<ShareMediaContent, ShareMediaContent.Builder> {
  public static final class Builder extends ShareContent.Builder<ShareMediaContent, Builder> { public Builder addMedium(ShareMedia m) { return this; } public ShareMediaContent build() { return new ShareMediaContent(); } }
}
