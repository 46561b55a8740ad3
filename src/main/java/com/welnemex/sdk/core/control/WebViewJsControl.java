/*
 * Decides whether a WebView page gets the SDK's JavaScript bridge. loadSecureUrl runs
 * checkUrlAndInjectJsInterface before every loadUrl. That check adds the bridge for pages whose
 * host matches IConfig's domains or server hosts and removes it for all others.
 */
package com.welnemex.sdk.core.control;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.ui.dialog.WebDialog;
import com.welnemex.sdk.frame.IConfig;

import java.util.List;

/**
 * Gives the SDK's own web pages the JavaScript bridge (WebDialog.JSInterface) under IConfig's
 * expose name, and keeps it away from every other page: the bridge can close dialogs and open
 * external links, so a foreign page must not reach it.
 */
public class WebViewJsControl {

    private static final String TAG = "WebViewJsControl";

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    public static void addJavascriptInterface(WebView webView, WebDialog.JSInterface jsInterface) {
        String name = IConfig.getSdkWebJSInterfaceExposeName();
        // Nothing happens when no expose name is set. This method does not look at the URL itself;
        // the URL check lives in checkUrlAndInjectJsInterface.
        if (webView == null || jsInterface == null || TextUtils.isEmpty(name)) {
            return;
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(jsInterface, name);
    }

    /**
     * Adds the bridge when the page about to load belongs to the SDK and removes it otherwise.
     */
    public static void checkUrlAndInjectJsInterface(WebView webView, String url, WebDialog.JSInterface jsInterface) {
        if (webView == null) {
            return;
        }
        if (isSdkPage(url)) {
            addJavascriptInterface(webView, jsInterface);
        } else if (!TextUtils.isEmpty(IConfig.getSdkWebJSInterfaceExposeName())) {
            BlackLog.showLogW(TAG, "no js interface for foreign page: " + url);
            webView.removeJavascriptInterface(IConfig.getSdkWebJSInterfaceExposeName());
        }
    }

    public static void loadSecureUrl(WebView webView, String url, WebDialog.JSInterface jsInterface) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // The check runs before loadUrl so the bridge matches the page about to load.
        checkUrlAndInjectJsInterface(webView, url, jsInterface);
        webView.loadUrl(url);
    }

    /**
     * An SDK page is an http(s) page whose host is one of IConfig's SDK domains (or a sub-domain
     * of one), or the host of one of the configured SDK servers.
     */
    private static boolean isSdkPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Only http and https count, so file, data or javascript URLs never get the bridge, and
        // neither does a URL without a host.
        if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
            return false;
        }
        host = host.toLowerCase();
        List<String> domains = IConfig.getSdkDoMainList();
        if (domains != null) {
            for (String domain : domains) {
                String d = domain.toLowerCase();
                // The leading dot blocks look-alike hosts: with domain example.com, both
                // example.com and pay.example.com match but badexample.com does not. Case is
                // ignored on both sides.
                if (host.equals(d) || host.endsWith("." + d)) {
                    return true;
                }
            }
        }
        String[] servers = {IConfig.getApiHost(), IConfig.getBulletinHost(), IConfig.getGamHost(),
                IConfig.getIntegralHost(), IConfig.getFeedbackHost(), IConfig.getUGCoinHost()};
        for (String server : servers) {
            // Server hosts must match exactly, with no sub-domains, and their scheme and path are
            // ignored.
            if (!TextUtils.isEmpty(server) && host.equalsIgnoreCase(Uri.parse(server).getHost())) {
                return true;
            }
        }
        return false;
    }
}
