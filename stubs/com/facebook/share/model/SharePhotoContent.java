package com.facebook.share.model;
public final class SharePhotoContent extends ShareContent<SharePhotoContent, SharePhotoContent.Builder> {
  public static final class Builder extends ShareContent.Builder<SharePhotoContent, Builder> { public Builder addPhoto(SharePhoto p) { return this; } public SharePhotoContent build() { return new SharePhotoContent(); } }
}
