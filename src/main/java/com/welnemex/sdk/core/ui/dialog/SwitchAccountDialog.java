/*
 * Warns before a switch and reports to one SwitchAccountCallback. withCallback stores the callback
 * and builds the page, so it must come before show. switchAccount dismisses the dialog and calls
 * onSwitchAccount, and a cancel calls onCancel.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;

import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.ui.layout.SwitchAccountLayout;
import com.welnemex.sdk.frame.ISDK;

/**
 * Warns an unbound guest before switching account; hosts SwitchAccountLayout. Switching reports
 * onSwitchAccount, the back key onCancel; the bind button hands the callback on to the guest
 * binding dialog.
 */
public class SwitchAccountDialog extends BaseDialog {

    /**
     * Public, so code outside the dialog can read the callback to hand it on.
     */
    public ISDK.SwitchAccountCallback callback;

    private SwitchAccountDialog(Activity activity) {
        super(activity);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(dialog -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
    }

    public static SwitchAccountDialog create(Activity activity) {
        return new SwitchAccountDialog(activity);
    }

    public SwitchAccountDialog withCallback(ISDK.SwitchAccountCallback callback) {
        this.callback = callback;
        initLayout();
        return this;
    }

    @Override
    protected void initLayout() {
        new SwitchAccountLayout(this, superActivity).init(this);
    }

    /**
     * The guest accepts to leave the unbound account.
     */
    public void switchAccount() {
        if (isShowing()) {
            // Dismiss does not fire the cancel listener, so a switch never also reports onCancel.
            dismiss();
        }
        if (callback != null) {
            callback.onSwitchAccount();
        }
    }
}
