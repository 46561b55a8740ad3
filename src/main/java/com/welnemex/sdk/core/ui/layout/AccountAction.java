/*
 * Maps an Action to a page of a LayoutDialog and opens that page when init is called. The activity
 * is kept only for the log line. The dialog given to the constructor is not stored; init uses the
 * one passed to it.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;

/**
 * An account action asked for from outside the account pages (the forgotten-password link of the
 * login page, the UID task of the account center). It has no page of its own: init opens, in the
 * LayoutDialog it is given, the page that performs the action.
 */
public class AccountAction {

    private static final String TAG = "AccountAction";

    public enum Action {
        /** Forgotten password: recover it by the bound phone or e-mail. */
        RETRIEVE_PWD,
        /** The UID has no password yet and no e-mail to set one with: bind an e-mail first. */
        ACTIVATE_UID_BIND_MAIL,
        /** The UID has an e-mail: set its password through it. */
        ACTIVATE_UID_RESET_PWD
    }

    private final Activity activity;
    private final Action action;

    public AccountAction(LayoutDialog dialog, Activity activity, Action action) {
        this.activity = activity;
        this.action = action;
    }

    public void init(LayoutDialog layoutDialog) {
        // activity must be non-null, since its class name is logged.
        BlackLog.showLogD(TAG, "init -> action:" + action + " activity:" + activity.getClass().getSimpleName());
        switch (action) {
            case RETRIEVE_PWD:
                // ForgetPwdLayout.MODE_FORGET_PWD
                layoutDialog.showConfirm();
                break;
            case ACTIVATE_UID_BIND_MAIL:
                // Opens the bind centre with the "bind_mail" key, the same key BindLayout passes
                // for an account with no e-mail.
                layoutDialog.showBindCenter("bind_mail");
                break;
            case ACTIVATE_UID_RESET_PWD:
                // ForgetPwdLayout.MODE_RESET_PWD
                layoutDialog.showAgreement();
                break;
        }
    }
}
