package com.facebook.share.model;
public final class ShareHashtag { public static final class Builder { public Builder setHashtag(String h) { return this; } public ShareHashtag build() { return new ShareHashtag(); } } }
