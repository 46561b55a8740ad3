package com.facebook.share.model;
public abstract class ShareMedia {}
