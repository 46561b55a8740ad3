/*
 * Shows SDK web pages in a translucent dialog and reports the outcome to a caller callback. The
 * pages are recharge, event, popup browser, fallback and the layout built by showReapacket. Each
 * showXxx call stores the url and callback, then builds the matching layout. Layouts get the
 * dialog and can call configureWebView, which installs this dialog's page client, chrome client
 * and JSInterface bridge. Pages report back through setResult or setError, and dismiss turns that
 * into one callback. Hide and reshow pause and resume the layout, file picks round-trip through
 * onActivityResult, and a recharge sets static state so closing starts a recharge query.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.black.tools.log.BlackLog;
import com.black.tools.res.RawUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.control.ThirdRechargeControl;
import com.welnemex.sdk.core.control.WebViewJsControl;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.ui.layout.EventLayout;
import com.welnemex.sdk.core.ui.layout.PopupBrowserLayout;
import com.welnemex.sdk.core.ui.layout.ReapacketLayout;
import com.welnemex.sdk.core.ui.layout.WebFallbackLayout;
import com.welnemex.sdk.core.ui.layout.RechargeLayout;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.AppPackageInfo;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.Locale;

public class WebDialog extends BaseDialog {

    /**
     * Ties the activity launched by openImageChooser to its branch in onActivityResult; other
     * request codes deliver no files.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 1826;
    /**
     * Points at the same object as mLayout. The page and chrome callbacks call its loading
     * methods, so a showXxx call must set it before any page loads.
     */
    private BaseLayout layout;

    private final String tag = "WebDialog";

    private String url;
    /**
     * Set by the page side through setResult or setError and read once in dismiss; a result wins
     * over an error.
     */
    String result = null;
    ErrorInfo error = null;
    /**
     * 付款记录
     * -1 默认
     *  1 开始
     * */
    private static int rechargeState = -1;
    private ISDK.Callback<String> callback;

    /**
     * Single-Uri callback filled by the openFileChooser overloads; the array form below comes from
     * onShowFileChooser. Each is cleared after one answer.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private WebDialog(Activity activity) {
        super(activity);

        // TRANSLUCENT lets layouts draw see-through areas. ADJUST_RESIZE shrinks the window while
        // the keyboard is open, and STATE_HIDDEN keeps the keyboard closed on entry.
        Window window = getWindow();
        if (window != null) {
            window.setFormat(PixelFormat.TRANSLUCENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

        that = this;
        // rechargeState is static, so building any new WebDialog clears a recharge mark left by an
        // earlier instance; only showRecharge sets it to 1.
        rechargeState = -1;
    }

    @Override
    protected void initLayout() {

    }

    public WebDialog showReapacket(String url, ISDK.Callback<String> callback) {
        this.url = url;
        this.callback = callback;
        initReapacketLayout();
        return this;
    }


    /**
     * Runs from dismiss before the callback fires. It destroys the layout and, if this dialog was
     * opened for a recharge (rechargeState 1), asks ThirdRechargeControl to query its status.
     */
    public void handleDestroy(){
        BlackLog.showLogD("onDestroy()");
        if (layout != null) {
            layout.onDestroy();
        }
        if (rechargeState == 1) {
            ThirdRechargeControl.startQueryRecharge();
        }
    }
    public void handlePause(){
        BlackLog.showLogD("onPause()");
        if (layout != null) {
            layout.onPause();
        }
    }
    public void handleResume(){
        BlackLog.showLogD("onResume()");
        // Runs on every show, reshow and activity result. It reapplies the flags each time so the
        // dialog is full screen with the navigation bar hidden after another screen was in front.
        layout.onResume();
        that.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        BlackLog.showLogD(tag, "onActivityResult -> requestCode: " + requestCode + " resultCode: " + resultCode);

        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {

            // With no pending callback the early return also skips the handleResume call at the
            // end of this method.
            if (null == uploadMessage && null == uploadMessageAboveL) {
                return;
            }

            // A cancelled pick or a missing intent gives null, and the single-Uri callback still
            // receives it, so the page gets an answer.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();

            // The array callback takes precedence and can take several picks through
            // handleFileChooserResult; the single callback gets only the primary data Uri.
            if (uploadMessageAboveL != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (null != uploadMessage) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
        // Reached for every other request code too, so any activity result that returns to this
        // dialog restores web content and full screen.
        handleResume();
    }

    public void onHide() {
        // Pauses the layout before the base class hides the dialog; onReShow resumes only after
        // the base has restored it.
        handlePause();
        super.onHide();
    }

    public void onReShow() {
        super.onReShow();
        handleResume();
    }

    public void show() {
        super.show();
        handleResume();
    }

    public WebDialog showRecharge(String url,ISDK.Callback<String> callback) {
        this.url = url;
        this.callback = callback;
        // Marks that a payment page was opened; handleDestroy reads the mark when the dialog
        // closes.
        rechargeState = 1;
        initRechargeLayout();
        return this;
    }

    public WebDialog showPopupBrowser(String url,ISDK.Callback<String> callback) {
        this.url = url;
        this.callback = callback;
        initPopupBrowserLayout();
        return this;
    }
    public WebDialog showWebFallback(String url, ISDK.Callback<String> callback) {
        this.url = url;
        this.callback = callback;
        initWebFallbackLayout();
        return this;
    }

    public static WebDialog create(Activity activity) {
        return new WebDialog(activity);
    }

    private void initReapacketLayout(){
        layout = new ReapacketLayout(this, superActivity, url);
        layout.init(this);
        // mLayout is the base class's layout reference; setting both fields keeps base and dialog
        // code on the same layout.
        mLayout = layout;
    }

    private void initPopupBrowserLayout(){
        layout = new PopupBrowserLayout(this,superActivity,url);
        layout.init(this);
        mLayout = layout;
    }

    public WebDialog showEvent(String url,ISDK.Callback<String> callback) {
        this.url = url;
        this.callback = callback;
        initEventLayout();
        return this;
    }

    private void initWebFallbackLayout(){
        layout = new WebFallbackLayout(this,superActivity,url);
        layout.init(this);
        mLayout = layout;
    }

    private void initRechargeLayout(){
        layout = new RechargeLayout(this, superActivity,url);
        layout.init(this);
        mLayout = layout;
    }

    private void initEventLayout(){
        layout = new EventLayout(this,superActivity,url);
        layout.init(this);
        mLayout = layout;
    }

    /**
     * These wrappers accept null, so layouts can forward pause and resume before their WebView
     * exists.
     */
    public void pauseWebView(WebView webView) {
        if(webView != null) {
            webView.onPause();
        }
    }
    public void resumeWebView(WebView webView) {
        if(webView != null) {
            webView.onResume();
        }
    }


    private JSInterface jsInterface;
    public void setResult(String result){
        this.result = result;
    }

    public void setError(ErrorInfo errorInfo){
        this.error = errorInfo;
    }

    /**
     * Sets up a WebView supplied by a layout and wires it to this dialog. The page client, chrome
     * client and stored bridge all use this instance's layout and fields. Returns the same WebView
     * so calls can be chained.
     */
    public WebView configureWebView(WebView wb, JSInterface jsInterface) {
        WebSettings ws = wb.getSettings();
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setJavaScriptEnabled(true);
        ws.setSupportMultipleWindows(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        // File access is on, while scripts in file URLs get no universal access to other origins.
        ws.setAllowFileAccess(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setDomStorageEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // 兼容 js 自动播放音频
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ws.setMediaPlaybackRequiresUserGesture(false);
        }

        ws.setSavePassword(false);
        ws.setAllowUniversalAccessFromFileURLs(false);
        ws.setBuiltInZoomControls(false);
        ws.setSupportZoom(false);
        ws.setDefaultTextEncodingName("utf-8");
        ws.setDisplayZoomControls(false);

        String UserAgent = ws.getUserAgentString();
        BlackLog.showLogW("userAgentString:" + UserAgent);
        // The stock agent stays intact at the front, followed by the SDK marker and the app
        // details from buildUserAgentSuffix.
        ws.setUserAgentString(UserAgent + buildUserAgentSuffix());
        BlackLog.showLogW("userAgentString New:" + ws.getUserAgentString());

        wb.setHorizontalScrollBarEnabled(false);



        // Images load automatically only on KitKat and newer; older releases leave automatic image
        // loading off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ws.setLoadsImagesAutomatically(true);
        } else {
            ws.setLoadsImagesAutomatically(false);
        }

        // Stored on the dialog so selfProtocolFilter routes scheme URLs to this bridge; a later
        // call replaces it.
        this.jsInterface = jsInterface;
        wb.setWebViewClient(new WebPageClient());
        wb.setWebChromeClient(new WebChromeHandler());
        wb.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        return wb;
    }

    public void releaseWebView(WebView mWebView){
        if(mWebView != null) {
            mWebView.clearHistory();
            // Loading about:blank stops the current page and its scripts before memory is freed
            // and child views are removed.
            mWebView.loadUrl("about:blank");
            mWebView.freeMemory();
            mWebView.removeAllViews();
        }
    }

    /**
     * Produces " VSDK-<expose name>/1.0 (targetSdkVersion <n>; PackageName <pkg>; VersionCode
     * <code>; VersionName <name>; ) ". The leading space joins it cleanly to the stock agent.
     */
    private String buildUserAgentSuffix() {
        String suffix = " VSDK-" + IConfig.getSdkWebJSInterfaceExposeName() + "/1.0";
        suffix += " (targetSdkVersion ";
        suffix += AppPackageInfo.getTargetSdkVersion();
        suffix += "; PackageName ";
        suffix += AppPackageInfo.getPackageName();
        suffix += "; VersionCode ";
        suffix += AppPackageInfo.getVersionCode();
        suffix += "; VersionName ";
        suffix += AppPackageInfo.getVersionName();
        suffix += "; ) ";
        BlackLog.showLogI("generateUniqueUserAgent:" + suffix);
        return suffix;
    }

    /**
     * Drives the layout's loading indicator from page events, turns load failures into a local
     * error page, and offers the bridge for injection when a URL is about to load.
     */
    public class WebPageClient extends WebViewClient {

        //标识vsdk定义的协议头
        public String handName = IConfig.getSdkWebJSInterfaceExposeName();

        public void checkUrlAndInjectJsInterface(final WebView webView , final String url,JSInterface jsInterface) {
            // Injection happens only for the WebView this bridge was built for, so a bridge never
            // lands on another WebView that shares this client.
            if (webView == null || jsInterface.jsWebView == null || webView != jsInterface.jsWebView) {
                return;
            }
            WebViewJsControl.checkUrlAndInjectJsInterface(webView,url,jsInterface);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            BlackLog.showLogD("webView = " + view + " onPageFinished() url = " + url);
            layout.dismissLoading();
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            BlackLog.showLogD("webView = " + view + " onPageStarted() url = " + url);
            layout.showLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            BlackLog.showLogE("webView = " + view + " onReceivedError errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl);
            layout.dismissLoading();
            // Only these five codes replace the page with the local error page; any other code
            // just stops the loading indicator.
            if (errorCode == -8 ||
                errorCode == -6 ||
                errorCode == -5 ||
                errorCode == -2 ||
                errorCode == -1) {
                showErrorPage(view,errorCode+"");
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Logging and stopping the indicator happen only above API 23. HTTP errors never load
            // the error page, so a server's own error page stays visible.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                BlackLog.showLogE(
                        "webView = " + view + " onReceivedHttpError request -> [" +
                                " url = " + request.getUrl() +
                                " isForMainFrame = " + request.isForMainFrame() +
                                " hasGesture = " + request.hasGesture() +
                                " ] response -> [" +
                                " StatusCode = " + errorResponse.getStatusCode() +
                                " MimeType = " + errorResponse.getMimeType() +
                                " ReasonPhrase = " + errorResponse.getReasonPhrase() +
                                " Encoding = " + errorResponse.getEncoding() + " ]");
                layout.dismissLoading();
            }
        }



        public Boolean selfProtocolFilter(String url) {
            BlackLog.showLogD("vsdkProtocolFilter url = " + url);
            if (url.startsWith(handName+"://")) {
                if (jsInterface == null) {
                    return true;
                }
                if (url.equals(handName+"://webview/?method=webview_close")) {
                    jsInterface.webview_close();
                    return true;
                }
                if (url.equals(handName+"://webview/?method=webview_goback")) {
                    jsInterface.webview_goback();
                    return true;
                }
                if (url.equals(handName+"://webview/?method=webview_reload_link")) {
                    jsInterface.webview_reload_link();
                    return true;
                }
                if (url.equals(handName+"://webview/?method=webview_jump_external_link")) {
                    jsInterface.webview_jump_external_link();
                    return true;
                }
                return null;
            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Above API 23 the request URL goes to the string overload so both paths share one
            // handling; at or below it the default applies.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                String url= request.getUrl().toString();
                BlackLog.showLogD("webView = " + view + " shouldOverrideUrlLoading -> requestUrl:" + url);
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        @Deprecated
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            BlackLog.showLogD("webView = " + view + " shouldOverrideUrlLoading -> url:" + url);
            checkUrlAndInjectJsInterface(view,url,jsInterface);
            // The default result is returned after the bridge check, so the WebView still loads
            // the URL itself.
            return super.shouldOverrideUrlLoading(view, url);
        }



        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError webError) {
            super.onReceivedError(view, request, webError);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

                BlackLog.showLogE(
                        "webView = " + view + " onReceivedError request -> [" +
                                " url = " + request.getUrl() +
                                " isForMainFrame = " + request.isForMainFrame() +
                                " hasGesture = " + request.hasGesture() +
                                " ] error -> [" +
                                " ErrorCode = " + webError.getErrorCode() +
                                " Description = " + webError.getDescription() +
                                " ]");
                layout.dismissLoading();
                // Only main-frame failures reach the older overload, where matching codes load the
                // error page; a failing image or script leaves the page in place.
                if (request.isForMainFrame()) {
                    onReceivedError(view, webError.getErrorCode(), webError.getDescription().toString(), request.getUrl().toString());
                }
            }
        }


    }

    /**
     * Bridge exposed to page JavaScript. Its methods are called off the UI thread, so each posts
     * its work to the WebView's thread before touching views or dialogs.
     */
    public class JSInterface {
        public JSInterface(WebView jsWebView) {
            this.jsWebView = jsWebView;
        }

        ErrorInfo jsError = SdkError.ERR_RESPONSE_NULL;

        WebView jsWebView;

        @android.webkit.JavascriptInterface
        public void webview_close(){
            BlackLog.showLogD(tag, "JSInterface : webview_close ");
            // 如果该视图没有附加到窗口，则 post(Runnable) 不会运行 Runnable，因为没有消息队列附加到要执行 Runnable 的线程
            jsWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) {

                        dismiss();
                    }
                }
            });
        }
        @android.webkit.JavascriptInterface
        public void webview_goback(){
            BlackLog.showLogD(tag, "JSInterface : webview_goback");
            if (jsWebView != null){
                jsWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        jsWebView.goBack();
                    }
                });
            }
        }
        @android.webkit.JavascriptInterface
        public void webview_jump_external_link(){
            BlackLog.showLogD(tag, "JSInterface : webview_jump_external_link");
            if (jsWebView == null){
                return;
            }
            jsWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Checks and offers the url the dialog was opened with, not the page on
                    // screen; webview_jump_external_newlink takes a link from the page instead.
                    if (CheckUtil.checkLink(url)){
                        PromptDialog.create(superActivity).askExternalLink(url).show();
                    }
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void webview_jump_external_newlink(String externalNewlink){
            BlackLog.showLogD(tag, "JSInterface : webview_jump_external_newlink externalNewlink = " + externalNewlink);
            if (jsWebView == null){
                return;
            }
            jsWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (CheckUtil.checkLink(externalNewlink)){
                        PromptDialog.create(superActivity).askExternalLink(externalNewlink).show();
                    }
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void webview_reload_link(){
            BlackLog.showLogD(tag, "JSInterface : webview_reload_link ");
            if (jsWebView != null){
                jsWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Reloads the dialog's original url, which drops any navigation made
                        // inside the page.
                        jsWebView.loadUrl(getWebDialog().url);
                    }
                });
            }
        }

        @android.webkit.JavascriptInterface
        public void webview_reload_newlink(String new_url){
            BlackLog.showLogD(tag, "JSInterface : webview_reload_newlink new_url = " + new_url);
            if (jsWebView != null){
                jsWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        jsWebView.loadUrl(new_url);
                    }
                });
            }
        }



        @Override
        @android.webkit.JavascriptInterface
        public String toString() {
            return "JSInterface:[No-Null]";
        }

        final com.welnemex.sdk.core.ui.dialog.WebDialog getWebDialog() {
            return com.welnemex.sdk.core.ui.dialog.WebDialog.this;
        }
    }

    /**
     * Attaches a new bridge so script on the error page can call back, then loads the bundled page
     * with the code as a query parameter. A default locale containing "zh_", e.g. zh_CN, picks
     * Chinese and any other locale English, giving for example error_en.html?error_code=-2.
     */
    private void showErrorPage(WebView webView, String errorCode) {
        WebViewJsControl.addJavascriptInterface(webView,new com.welnemex.sdk.core.ui.dialog.WebDialog.JSInterface( webView));
        if (Locale.getDefault().toString().toLowerCase().contains("zh_")) {
            webView.loadUrl(RawUtils.getRawCacheUri(getContext(), R.raw.error_zh, "error_zh.html") +"?error_code=" + errorCode );
        }else {
            webView.loadUrl(RawUtils.getRawCacheUri(getContext(), R.raw.error_en, "error_en.html")+"?error_code=" + errorCode);
        }
    }


    public class WebChromeHandler extends WebChromeClient {


        /**
         * Titles are checked only below API 23. "404" is tested first, so "404 Error" maps to 404,
         * and a title with only "Error" also maps to 404.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            layout.dismissLoading();
            super.onReceivedTitle(view, title);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (title.contains("404")) {
                    showErrorPage(view,"404");
                } else if (title.contains("500")) {
                    showErrorPage(view,"500");
                } else if (title.contains("Error")) {
                    showErrorPage(view,"404");
                } 
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            BlackLog.showLogD(tag, "WebChromeClient -> onShowCustomView()");
            super.onShowCustomView(view, callback);
        }


        @Override
        public void onCloseWindow(WebView window) {
            BlackLog.showLogD(tag, "WebChromeClient -> onCloseWindow()");
            super.onCloseWindow(window);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            BlackLog.showLogD(tag, "WebChromeClient -> onCreateWindow()");
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public boolean onJsAlert(final WebView view, final String url, final String message, final JsResult result) {
            // Returning true tells the WebView this alert is handled here. The page's script waits
            // for result.confirm, which only OK calls because the dialog cannot be cancelled.
            view.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(superActivity);
                    builder.setTitle("Alert from \"" + url + "\" :");
                    builder.setMessage(message);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
                    builder.setCancelable(false);

                    // 创建并显示对话框
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
            return true;
        }

        @Override
        public boolean onJsConfirm(final WebView view, final String url, final String message, final JsResult result) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    // 创建并显示对话框
                    AlertDialog.Builder builder = new AlertDialog.Builder(superActivity);
                    builder.setTitle("Confirm from \"" + url + "\":");
                    builder.setMessage(message);

                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });
                    // Back or outside cancel also resolves the JsResult, so the page's confirm()
                    // always gets an answer.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            BlackLog.showLogD(tag, "onShowFileChooser For Android API >= 21 (5.0 OS) called -> WebView ValueCallback<Uri[]> WebChromeClient.FileChooserParams");
            // Kept until onActivityResult answers it; returning true tells the WebView the chooser
            // is handled here.
            uploadMessageAboveL = filePathCallback;
            openImageChooser();
            return true;
        }

        /**
         * These older entry points are not overrides; each stores the single-Uri callback and
         * opens the same chooser.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            BlackLog.showLogD(tag, "openFileChooser For Android API < 11 (3.0 OS) called -> ValueCallback<Uri>");
            uploadMessage = uploadMsg;
            openImageChooser();
        }

        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            BlackLog.showLogD(tag, "WebChromeClient -> onShowCustomView2()");
            super.onShowCustomView(view, requestedOrientation, callback);
        }


        public void openFileChooser(ValueCallback uploadMsg, String acceptType ) {
            BlackLog.showLogD(tag, "openFileChooser For Android API >= 11 (3.0 OS) called -> ValueCallback<Uri> "+" acceptType: "+acceptType);
            uploadMessage = uploadMsg;
            openImageChooser();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            BlackLog.showLogD(tag, "openFileChooser For Android API >= 11 (4.1 OS) called -> ValueCallback<Uri>"+" acceptType: "+acceptType+" capture: "+capture);
            uploadMessage = uploadMsg;
            openImageChooser();
        }
    }

    /**
     * Accepts any file type despite the name; the pick comes back through onActivityResult with
     * FILE_CHOOSER_REQUEST_CODE.
     */
    private void openImageChooser() {
        BlackLog.showLogD(tag, "openImageChooserActivity");
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        superActivity.startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
    }


    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        BlackLog.showLogD(tag, "onActivityResultAboveL -> requestCode: " + requestCode + " resultCode: " + resultCode);
        if (requestCode == FILE_CHOOSER_REQUEST_CODE && uploadMessageAboveL != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        // Several picks arrive as ClipData; e.g. three picked files give an array
                        // of three Uris.
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    // A data string replaces the ClipData list, so when both are set only that
                    // single Uri is delivered.
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
            // Always answered, with null on cancel or failure, then cleared so a later chooser
            // starts fresh.
            uploadMessageAboveL.onReceiveValue(results);
            uploadMessageAboveL = null;
            BlackLog.showLogD(tag, "onActivityResultAboveL -> uploadMessageAboveL.onReceiveValue END requestCode: " + requestCode + " resultCode: " + resultCode);
        }
    }



    @Override
    public void dismiss() {
        // 窗口销毁时回调：有结果 onSuccess，有错误 onError，否则 onCancel
        handleDestroy();
        // Runs after handleDestroy, so the layout is torn down and any recharge query started
        // before the caller hears the outcome.
        if (callback != null) {
            if (result != null) {
                callback.onSuccess(result);
            } else if(error != null) {
                callback.onError(error);
            } else {
                callback.onCancel();
            }
        }
        super.dismiss();
    }
}
