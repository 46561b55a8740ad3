/*
 * Turns a link, bitmaps, image files, a video, or a mix of photos and videos into Facebook share
 * content, and hands it to show. Empty input is rejected through the shared error before any
 * dialog appears. show creates a new CallbackManager for every share and keeps it in the one
 * field. The host activity must pass its onActivityResult to this manager, or the dialog's answer
 * never reaches the caller's callback. Because the field is overwritten on each share, only the
 * manager of the latest show receives forwarded results.
 */
package com.welnemex.sdk.core.thirdparty.facebook.channel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.type.FBShareSceneType;

import java.io.File;
import java.util.List;

/**
 * Facebook sharing: builds the share content and shows it in the Facebook share dialog (scene
 * FEED) or the Messenger dialog (scene MESSENGER). The dialog's answer comes back through
 * onActivityResult; success passes on the post id ("" when Facebook gives none).
 */
public class FacebookShareManager {

    private static final String TAG = "FBShareManager";
    /**
     * One ErrorInfo with code -1 serves every empty-input rejection in this class, so callers get
     * the same object each time.
     */
    private static final ErrorInfo ERR_SHARE_CONTENT_EMPTY = new ErrorInfo(-1, "Facebook share content is empty");

    /**
     * Created lazily by getInstance and never reset, so all shares in the process go through one
     * manager and one callbackManager field.
     */
    private static FacebookShareManager instance;

    /** Belongs to the dialog shown last. */
    private CallbackManager callbackManager;

    private FacebookShareManager() {
    }

    /**
     * The outer null check skips the lock once the instance exists; the inner one, under the class
     * lock, stops two threads that both saw null from creating two managers.
     */
    public static FacebookShareManager getInstance() {
        if (instance == null) {
            synchronized (FacebookShareManager.class) {
                if (instance == null) {
                    instance = new FacebookShareManager();
                }
            }
        }
        return instance;
    }

    public void shareLink(Activity activity, int scene, String contentUrl, String hashTag, ISDK.Callback<String> callback) {
        // A null or empty URL calls onError at once on the calling thread, and no dialog is shown.
        if (TextUtils.isEmpty(contentUrl)) {
            callback.onError(ERR_SHARE_CONTENT_EMPTY);
            return;
        }
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(contentUrl))
                .setShareHashtag(hashtag(hashTag))
                .build();
        show(activity, scene, content, callback);
    }

    /**
     * The hashtag comes before the bitmaps here but after the files in sharePhotoFiles, so callers
     * must mind the parameter order. Each bitmap becomes one SharePhoto, in list order.
     */
    public void sharePhotoBitmaps(Activity activity, int scene, String hashTag, List<Bitmap> bitmaps,
                                  ISDK.Callback<String> callback) {
        if (bitmaps == null || bitmaps.isEmpty()) {
            callback.onError(ERR_SHARE_CONTENT_EMPTY);
            return;
        }
        SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
        for (Bitmap bitmap : bitmaps) {
            builder.addPhoto(new SharePhoto.Builder().setBitmap(bitmap).build());
        }
        show(activity, scene, builder.setShareHashtag(hashtag(hashTag)).build(), callback);
    }

    public void sharePhotoFiles(Activity activity, int scene, List<File> files, String hashTag,
                                ISDK.Callback<String> callback) {
        // Null and empty lists are both rejected; the files themselves are not checked for
        // existence here.
        if (files == null || files.isEmpty()) {
            callback.onError(ERR_SHARE_CONTENT_EMPTY);
            return;
        }
        SharePhotoContent.Builder builder = new SharePhotoContent.Builder();
        for (File file : files) {
            builder.addPhoto(new SharePhoto.Builder().setImageUrl(Uri.fromFile(file)).build());
        }
        show(activity, scene, builder.setShareHashtag(hashtag(hashTag)).build(), callback);
    }

    public void shareVideo(Activity activity, int scene, String contentTitle, String contentDescription,
                           Bitmap previewPhoto, File videoFile, String hashTag, ISDK.Callback<String> callback) {
        // Only a null video file is rejected; a null title, description or hashtag is passed on as
        // it is.
        if (videoFile == null) {
            callback.onError(ERR_SHARE_CONTENT_EMPTY);
            return;
        }
        ShareVideoContent.Builder builder = new ShareVideoContent.Builder()
                .setVideo(new ShareVideo.Builder().setLocalUrl(Uri.fromFile(videoFile)).build())
                .setContentTitle(contentTitle)
                .setContentDescription(contentDescription);
        // With no preview bitmap the content is built without a preview photo.
        if (previewPhoto != null) {
            builder.setPreviewPhoto(new SharePhoto.Builder().setBitmap(previewPhoto).build());
        }
        show(activity, scene, builder.setShareHashtag(hashtag(hashTag)).build(), callback);
    }

    /**
     * Unlike the other share methods, either list may be null; the error comes only when both
     * lists together add nothing. Photos are added before videos, so the content always lists all
     * photos first. Example: bitmaps null and two video files gives media 2 and shows two videos;
     * two empty lists give media 0 and the error.
     */
    public void shareMedia(Activity activity, int scene, List<Bitmap> bitmaps, List<File> videoFiles, String hashTag,
                           ISDK.Callback<String> callback) {
        ShareMediaContent.Builder builder = new ShareMediaContent.Builder();
        int media = 0;
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                builder.addMedium(new SharePhoto.Builder().setBitmap(bitmap).build());
                media++;
            }
        }
        if (videoFiles != null) {
            for (File file : videoFiles) {
                builder.addMedium(new ShareVideo.Builder().setLocalUrl(Uri.fromFile(file)).build());
                media++;
            }
        }
        if (media == 0) {
            callback.onError(ERR_SHARE_CONTENT_EMPTY);
            return;
        }
        show(activity, scene, builder.setShareHashtag(hashtag(hashTag)).build(), callback);
    }

    /**
     * Does nothing before the first share. Otherwise only the manager of the latest show gets the
     * result, and it calls the callback registered there.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void show(Activity activity, int scene, ShareContent content, ISDK.Callback<String> callback) {
        BlackLog.showLogD(TAG, "show -> scene:" + scene + " content:" + content.getClass().getSimpleName());
        // Replaces any earlier manager, so an answer still pending for an older dialog is not
        // delivered through this field any more.
        callbackManager = CallbackManager.Factory.create();
        FacebookCallback<Sharer.Result> result = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result shareResult) {
                // A null result and a null post id both become "", so onSuccess never receives
                // null.
                String postId = shareResult == null ? null : shareResult.getPostId();
                callback.onSuccess(postId == null ? "" : postId);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                BlackLog.showLogE(TAG, "share -> " + error);
                // String.valueOf turns a null exception message into the text "null", so the
                // ErrorInfo message is never null.
                callback.onError(new ErrorInfo(-1, String.valueOf(error.getMessage())));
            }
        };
        // Any scene other than MESSENGER, including values FBShareSceneType may not define, opens
        // the normal ShareDialog.
        if (scene == FBShareSceneType.MESSENGER) {
            MessageDialog dialog = new MessageDialog(activity);
            dialog.registerCallback(callbackManager, result);
            dialog.show(content);
        } else {
            ShareDialog dialog = new ShareDialog(activity);
            dialog.registerCallback(callbackManager, result);
            dialog.show(content);
        }
    }

    /**
     * Facebook hashtags start with '#'; an empty tag sets none.
     */
    private static ShareHashtag hashtag(String tag) {
        // Null and "" both return null, so the builders set no hashtag. Otherwise, for example,
        // "game" becomes "#game" and "#game" is kept as it is.
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        return new ShareHashtag.Builder().setHashtag(tag.startsWith("#") ? tag : "#" + tag).build();
    }
}
