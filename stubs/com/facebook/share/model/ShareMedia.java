// Stand-in for the Facebook share model's ShareMedia: a photo or a video of a share.
package com.facebook.share.model;

public abstract class ShareMedia {
}
