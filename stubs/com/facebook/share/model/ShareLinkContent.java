package com.facebook.share.model;
public final class ShareLinkContent extends ShareContent<ShareLinkContent, ShareLinkContent.Builder> {
  public static final class Builder extends ShareContent.Builder<ShareLinkContent, Builder> { public Builder setContentUrl(android.net.Uri u) { return this; } public ShareLinkContent build() { return new ShareLinkContent(); } }
}
