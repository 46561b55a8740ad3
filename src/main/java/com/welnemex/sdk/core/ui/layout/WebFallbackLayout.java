/*
 * Builds a full-screen web page inside a WebDialog in code rather than from a layout resource: a
 * FrameLayout holding a WebView that fills it and a 40dp close icon pinned over the page's top end
 * corner. The dialog supplies the WebView setup and a JSInterface bound to this WebView, and
 * WebViewJsControl does the loading. onPause, onResume and onDestroy pass through to the dialog's
 * pause, resume and release helpers, so the WebView's life follows whatever drives these layout
 * hooks.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.black.tools.log.BlackLog;
import com.black.tools.res.DensityUtils;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.control.WebViewJsControl;
import com.welnemex.sdk.core.ui.dialog.WebDialog;

/**
 * A web page over the whole screen with a close button in the corner (openPageFullScreen). The
 * page gets the WebDialog's settings and JS interface; an empty URL closes the dialog at once.
 */
public class WebFallbackLayout extends BaseLayout {

    /**
     * Built from the runtime class, so subclasses log under their own name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected final WebDialog dialog;
    protected final String url;
    protected WebView webView;
    private ImageView closeButton;

    public WebFallbackLayout(WebDialog dialog, Activity activity, String url) {
        super(activity);
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        BlackLog.showLogD(TAG, "initView -> url:" + url);
        FrameLayout root = new FrameLayout(mGameAct);
        webView = new WebView(mGameAct);
        // The WebView is added first so the close icon, added after it, is drawn on top of the
        // page.
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        closeButton = new ImageView(mGameAct);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        int size = DensityUtils.dip2px(mGameAct, 40);
        // TOP | END puts the icon at the top right in left-to-right layouts and at the top left in
        // right-to-left ones.
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        int margin = DensityUtils.dip2px(mGameAct, 8);
        closeParams.setMargins(margin, margin, margin, margin);
        root.addView(closeButton, closeParams);
        closeButton.setOnClickListener(this);
        closeButton.setOnTouchListener(this);

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // The root's MATCH_PARENT only fills the window, so the window itself is stretched
            // here to make the page cover the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // JSInterface is an inner class of WebDialog, so it is created against this dialog
        // instance and bound to the new WebView.
        WebDialog.JSInterface jsInterface = dialog.new JSInterface(webView);
        // The field takes the returned WebView; pause, resume and destroy later act on that
        // instance.
        webView = dialog.configureWebView(webView, jsInterface);
        // A null or empty URL dismisses the dialog without loading, though the WebView has already
        // been configured.
        if (TextUtils.isEmpty(url)) {
            dialog.dismiss();
        } else {
            WebViewJsControl.loadSecureUrl(webView, url, jsInterface);
        }
    }

    @Override
    public void onClick(View v) {
        // The isShowing check makes a tap after the dialog has gone do nothing.
        if (v == closeButton && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dialog.pauseWebView(webView);
    }

    @Override
    public void onResume() {
        super.onResume();
        dialog.resumeWebView(webView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing through the dialog comes before destroy, and nulling the field makes a second
        // onDestroy a no-op.
        if (webView != null) {
            dialog.releaseWebView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void onLoadingDialogCancel() {
    }
}
