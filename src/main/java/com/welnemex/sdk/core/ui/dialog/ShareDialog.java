/*
 * Builds a bottom-anchored dialog for a single share. getInstance returns a fresh dialog, and one
 * create method stores the callback and lets a ShareLayout of the matching kind build its page
 * into this dialog. The same callback is handed to the ShareLayout, so whatever that layout
 * reports comes from there. This dialog itself only turns a cancel, such as a tap outside, into
 * onCancel.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.ui.layout.ShareLayout;
import com.welnemex.sdk.frame.ISDK;

import java.io.File;

/**
 * Share target picker; hosts one ShareLayout per share (text, photo, link or video). The picker
 * sits at the bottom of the screen; tapping outside it cancels the share.
 */
public class ShareDialog extends BaseDialog {

    private ISDK.Callback<String> callback;

    private ShareDialog(Activity activity) {
        super(activity);
        // An outside tap cancels rather than merely dismisses, so the cancel listener below
        // reports onCancel.
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // If there is no window, the dialog keeps its default placement.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The dialog spans the full width, its height fits the content, and gravity pins it to
            // the bottom edge.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        setOnCancelListener(dialog -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
    }

    /**
     * A new picker for each share.
     */
    public static ShareDialog getInstance(Activity activity) {
        return new ShareDialog(activity);
    }

    @Override
    protected void initLayout() {
    }

    public ShareDialog createTextDialog(Activity activity, String text, String hashTag, ISDK.Callback<String> callback) {
        // Stored before the page is built, so a cancel at any point reaches this share's callback.
        this.callback = callback;
        new ShareLayout(this, activity, text, hashTag, callback).init(this);
        return this;
    }

    public ShareDialog createPhotoDialog(Activity activity, File image, String text, String hashTag, ISDK.Callback<String> callback) {
        this.callback = callback;
        new ShareLayout(this, activity, image, text, hashTag, callback).init(this);
        return this;
    }

    /**
     * @param link        the shared page
     * @param image       its preview image, may be null
     * @param description text shown with the link
     * @param extInfo     short description used by the WeChat web-page card
     */
    public ShareDialog createLinkDialog(Activity activity, String link, File image, String title, String description, String hashTag, String extInfo, ISDK.Callback<String> callback) {
        this.callback = callback;
        new ShareLayout(this, activity, link, image, title, description, hashTag, extInfo, callback).init(this);
        return this;
    }

    public ShareDialog createVideoDialog(Activity activity, File video, File image, String title, String description, String hashTag, ISDK.Callback<String> callback) {
        this.callback = callback;
        new ShareLayout(this, activity, video, image, title, description, hashTag, callback).init(this);
        return this;
    }
}
