package com.facebook.share.widget;
public final class ShareDialog { public ShareDialog(android.app.Activity a) {} public void registerCallback(com.facebook.CallbackManager m, com.facebook.FacebookCallback<com.facebook.share.Sharer.Result> c) {} public void show(com.facebook.share.model.ShareContent c) {} }
