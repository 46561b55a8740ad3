/*
 * Shows payment layouts in a dialog and gives them WebView helpers. configureWebView applies
 * settings and installs PageWebViewClient, which hides the current layout's loading indicator when
 * a page finishes or fails and sends links to OpenUrlControl instead of loading them in place. The
 * static layoutShow flag stops showThirdRecharge from building another layout while one is open;
 * onBackPressed and closeRecharge clear it. onHide and onReShow use reshow to bring back only a
 * dialog that onHide hid.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.control.OpenUrlControl;
import com.welnemex.sdk.core.data.info.ThirdRechargeInfo;
import com.welnemex.sdk.core.ui.layout.RechargeListLayout;
import com.welnemex.sdk.core.ui.layout.ThirdRechargePaintingLayout;

import java.util.ArrayList;

public class RechargeWebDialog extends BaseDialog {


    /**
     * The layout built most recently. The web clients call dismissLoading on it, so
     * showThirdRecharge or showRecharge must set it before a configured WebView sends callbacks.
     */
    BaseLayout layout;
    /**
     * Static, so the flag is shared by every instance. It is true from showThirdRecharge until
     * onBackPressed or closeRecharge.
     */
    public static boolean layoutShow = false;
    /**
     * True means there is nothing to restore; onHide sets it to false when it hides a visible
     * dialog.
     */
    private boolean reshow=true;

    private RechargeWebDialog(Activity activity) {
        super(activity);
        that = this;
        setCanceledOnTouchOutside(false);
    }


    public static RechargeWebDialog create(Activity activity) {
        return new RechargeWebDialog(activity);
    }

    /**
     * Changes the given WebView in place and returns the same instance for chaining.
     */
    public WebView configureWebView(WebView _webview){
        WebSettings webSettings=_webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // setMediaPlaybackRequiresUserGesture exists only from JELLY_BEAN_MR1, so media may start
        // without a tap only on those releases.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.JELLY_BEAN_MR1){
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setSavePassword(false);

        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDisplayZoomControls(false);

        _webview.setHorizontalScrollBarEnabled(false);//设置水平不滚动
        //仅在 KitKat 及以上自动加载图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            webSettings.setLoadsImagesAutomatically(true);
        }else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        // Only the WebViewClient is installed here; the caller must set a chrome client such as
        // TitleWebChromeClient.
        _webview.setWebViewClient(new PageWebViewClient());
        _webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        return _webview;
    }

    /**
     * Null-safe wrappers the host can call from its own lifecycle to pause and resume the page.
     */
    public void pauseWebView(WebView _webview){
        if (null != _webview){
            _webview.onPause();
        }
    }

    public void resumeWebView(WebView _webview){
        if (null != _webview){
            _webview.onResume();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Cleared before the inherited back handling so a later showThirdRecharge builds a fresh
        // layout.
        layoutShow = false;
        super.onBackPressed();

    }


    /**
     * 收到页面标题时关闭加载提示
     */
    public class TitleWebChromeClient extends WebChromeClient
    {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A title can arrive before onPageFinished, so the loading indicator may close earlier
            // when this client is installed.
            layout.dismissLoading();
            super.onReceivedTitle(view,title);
        }
    }

    /**
     * WebViewClient 客户端监听
     */

    public class PageWebViewClient extends WebViewClient
    {
        /**
         * 监听url加载完毕
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            BlackLog.showLogD("webView = " + view + " onPageFinished() url = " + url);
            layout.dismissLoading();
        }

        /**
         * url开始加载
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            BlackLog.showLogD("webView = " + view + " onPageStarted() url = " + url);
        }

        /**
         * 所有链接都被拦截，API 23 以上交给 OpenUrlControl 打开
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The request overload is called by the system only from API 24, the same range this
            // check admits. Returning true keeps the WebView on its current page whatever the URL.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                OpenUrlControl.openLinks(superActivity, request.getUrl().toString());
            }
            return true;
        }

        @Override
        @Deprecated
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            BlackLog.showLogD("webView = " + view + " shouldOverrideUrlLoading -> url:" + url);
            // Older releases call this String overload instead, and the link is always opened
            // through OpenUrlControl.
            OpenUrlControl.openLinks(superActivity, url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                BlackLog.showLogE("webView = " + view + " onReceivedError request -> [ url = " + request.getUrl()
                        + " isForMainFrame = " + request.isForMainFrame()
                        + " hasGesture = " + request.hasGesture()
                        + " ] error -> [ ErrorCode = " + error.getErrorCode()
                        + " Description = " + error.getDescription()
                        + " ]");
                // Errors in sub-resources also hide the loading indicator. Only main-frame
                // failures are passed on to the String overload below, which logs the failure and
                // hides the indicator again.
                layout.dismissLoading();
                //主框架加载失败时，再回调旧版 onReceivedError
                if (request.isForMainFrame()) {
                    onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            BlackLog.showLogE("webView = " + view + " onReceivedError errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl);
            layout.dismissLoading();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // HTTP error responses such as 404 or 500 for any resource, not only the main page,
            // hide the loading indicator on API 24 and above.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                BlackLog.showLogE("webView = " + view + " onReceivedHttpError request -> [ url = " + request.getUrl()
                        + " isForMainFrame = " + request.isForMainFrame()
                        + " hasGesture = " + request.hasGesture()
                        + " ] response -> [ StatusCode = " + errorResponse.getStatusCode()
                        + " MimeType = " + errorResponse.getMimeType()
                        + " ReasonPhrase = " + errorResponse.getReasonPhrase()
                        + " Encoding = " + errorResponse.getEncoding()
                        + " ]");
                layout.dismissLoading();
            }
        }
    }



    @Override
    public void show() {
        super.show();
    }


    public RechargeWebDialog showThirdRecharge(ArrayList<ThirdRechargeInfo.RechargeItem> pays, int oriented) {
        // While the shared flag is set, calls on any instance return at once without building a
        // layout, and the instance keeps whatever layout it already had.
        if(!layoutShow) {
            layout = new ThirdRechargePaintingLayout(this, pays,oriented,superActivity);
            layout.init(this);
            layoutShow = true;
        }
        return this;
    }

    public RechargeWebDialog showRecharge(ArrayList<ThirdRechargeInfo.RechargeItem> pays) {
        // Has no guard and does not touch layoutShow, so each call replaces the layout the web
        // clients report to.
        layout = new RechargeListLayout(this,pays,superActivity);
        layout.init(this);
        return this;
    }

    /**
     * layoutShow is always reset; the dialog is dismissed when it is showing or was hidden by
     * onHide, so onReShow does not bring it back.
     */
    public void closeRecharge() {
        layoutShow = false;
        if (isShowing() || !reshow) {
            reshow = true;
            dismiss();
        }
    }

    public void destroyWebView(WebView _webview){
        if (_webview != null) {
            _webview.clearHistory();
            // Loading about:blank replaces the current payment page, so its scripts and media stop
            // before memory is freed and child views are removed.
            _webview.loadUrl("about:blank");
            _webview.freeMemory();
            _webview.removeAllViews();
        }
    }

    /**
     * Left empty because only showThirdRecharge and showRecharge build layouts.
     */
    @Override
    protected void initLayout() {
    }

    @Override
    public void onReShow() {
        super.onReShow();
        if(!reshow){
            show();
            reshow=true;
        }
    }


        @Override
        public void onHide() {
            // Calls hide() directly, with no thread switch, so callers must be on the UI thread.
            super.onHide();
            if(isShowing()){
                reshow=false;
                hide();
            }else{
                reshow=true;
            }
        }
}
