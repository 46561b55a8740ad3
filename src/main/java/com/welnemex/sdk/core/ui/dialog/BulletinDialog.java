/*
 * Builds one of several bulletin pages into a dialog and tracks, in the static isShowing flag,
 * whether such a dialog is on screen. Each build method picks a layout and hands it this dialog;
 * the pages use configureWebView or initWebView to set up their WebViews. show and dismiss keep
 * the flag in step with the screen, and dismiss, onHide and onReShow pass destroy, pause and
 * resume on to the layout.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.control.OpenUrlControl;
import com.welnemex.sdk.core.data.info.FacePaintingNewInfo;
import com.welnemex.sdk.core.ui.layout.BulletinEventLayout;
import com.welnemex.sdk.core.ui.layout.BulletinLayout;
import com.welnemex.sdk.core.ui.layout.FacePaintingNewLayout;

import java.util.ArrayList;

/**
 * Dialog of the bulletin family: the bulletin list, the crash (maintenance) bulletin, the event
 * pages and the face-painting pop-ups. It also carries the WebView setup those pages share, and
 * the static isShowing that keeps other pop-ups away while one of them is on screen.
 */
public class BulletinDialog extends BaseDialog {

    private static final String TAG = "BulletinDialog";
    /**
     * Shared by all instances and public so that other pop-ups can check it; it is set after
     * super.show and cleared on every dismiss. It is separate from the Dialog method isShowing()
     * used in closeDialog, which reports on this one instance only.
     */
    public static boolean isShowing = false;

    private BulletinDialog(Activity activity) {
        super(activity);
        setCanceledOnTouchOutside(false);
    }

    public static BulletinDialog with(Activity activity) {
        return new BulletinDialog(activity);
    }

    @Override
    protected void initLayout() {
    }

    public BulletinDialog buildBulletinDialog() {
        // false selects the ordinary bulletin list; buildCrashBulletinDialog passes true.
        new BulletinLayout(this, superActivity, false).init(this);
        return this;
    }

    /**
     * The maintenance bulletin: it cannot be closed with the back key.
     */
    public BulletinDialog buildCrashBulletinDialog() {
        setCancelable(false);
        new BulletinLayout(this, superActivity, true).init(this);
        return this;
    }

    public BulletinDialog buildEventDialog() {
        new BulletinEventLayout(this, superActivity).init(this);
        return this;
    }

    public BulletinDialog buildFacePaintingDialog(ArrayList<FacePaintingNewInfo.FacePaintingItem> items) {
        new FacePaintingNewLayout(this, items, superActivity).init(this);
        return this;
    }

    /**
     * The settings every bulletin page uses; the caller sets its own WebViewClient.
     */
    public void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // Pages cannot load file: URLs from the device.
        settings.setAllowFileAccess(false);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setHorizontalScrollBarEnabled(false);
        // A WebChromeClient is set so that JavaScript dialogs and similar browser UI are handled
        // instead of ignored.
        webView.setWebChromeClient(new WebChromeClient());
    }

    /**
     * Settings plus a client that keeps http(s) pages inside the WebView and hands any other
     * scheme (market:, intent:, mailto: ...) to the system.
     */
    public WebView initWebView(WebView webView) {
        configureWebView(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Returning false lets the WebView load the page itself, so an https page stays
                // inside; returning true marks the load as handled, so a market: link is opened
                // only through OpenUrlControl.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                BlackLog.showLogD(TAG, "open outside -> " + url);
                OpenUrlControl.openLinks(superActivity, url);
                return true;
            }
        });
        return webView;
    }

    /**
     * For a WebView an event page adds later (a tapped event link).
     */
    public void attachWebView(WebView webView) {
        initWebView(webView);
    }

    public void closeDialog() {
        // This is the Dialog's own isShowing(), not the static flag.
        if (isShowing()) {
            dismiss();
        }
    }

    public void closeBulletin() {
        closeDialog();
    }

    @Override
    public void show() {
        super.show();
        isShowing = true;
    }

    @Override
    public void dismiss() {
        // The layout is destroyed before the dialog goes, and the flag is cleared even when the
        // dialog was not on screen.
        if (mLayout != null) {
            mLayout.onDestroy();
        }
        isShowing = false;
        super.dismiss();
    }

    @Override
    public void onHide() {
        super.onHide();
        if (mLayout != null) {
            // The layout is paused while the dialog is hidden and resumed again by onReShow.
            mLayout.onPause();
        }
    }

    @Override
    public void onReShow() {
        super.onReShow();
        if (mLayout != null) {
            mLayout.onResume();
        }
    }
}
