package com.facebook.share.model;
public final class ShareVideo extends ShareMedia { public static final class Builder { public Builder setLocalUrl(android.net.Uri u) { return this; } public ShareVideo build() { return new ShareVideo(); } } }
