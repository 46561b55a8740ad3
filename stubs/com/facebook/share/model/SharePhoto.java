package com.facebook.share.model;
public final class SharePhoto extends ShareMedia { public static final class Builder { public Builder setBitmap(android.graphics.Bitmap b) { return this; } public Builder setImageUrl(android.net.Uri u) { return this; } public SharePhoto build() { return new SharePhoto(); } } }
