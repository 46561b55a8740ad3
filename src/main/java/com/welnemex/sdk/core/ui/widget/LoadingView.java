/*
 * A Dialog holding a bare ProgressBar on a transparent window, so only the spinner shows above the
 * current screen. The constructor does all setup, so callers only call show and dismiss; show hops
 * to the UI thread through the stored activity when called from another thread.
 */
package com.welnemex.sdk.core.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Loading indicator: a small dialog with a spinner above whatever is showing, SDK dialogs
 * included. show() may be called from any thread.
 */
public class LoadingView extends Dialog {

    private final Activity activity;

    /**
     * @param cancelable whether the back key closes it (the cancel listener is told)
     */
    public LoadingView(Activity activity, boolean cancelable) {
        super(activity);
        this.activity = activity;
        // The no-title feature is requested before setContentView, the order the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setContentView(new ProgressBar(activity));
        setCancelable(cancelable);
        // Touches outside never close it, whatever cancelable says.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.show();
        } else {
            // Off the main thread the show is posted, so show returns before the dialog is on
            // screen.
            activity.runOnUiThread(super::show);
        }
    }
}
