/*
 * Reuses WebFallbackLayout's page and only makes the dialog non-cancelable before the page is
 * built.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;

import com.welnemex.sdk.core.ui.dialog.WebDialog;

/**
 * The web payment page: a full-screen page like WebFallbackLayout that only its close button (or
 * the page itself) closes, so a stray touch or the back key cannot drop a payment in progress.
 * The outcome is queried by the WebDialog when it closes.
 */
public class RechargeLayout extends WebFallbackLayout {

    public RechargeLayout(WebDialog dialog, Activity activity, String url) {
        super(dialog, activity, url);
    }

    @Override
    protected void initView() {
        // Set before super.initView so the dialog ignores back and outside touches for the whole
        // life of the page.
        dialog.setCancelable(false);
        super.initView();
    }
}
