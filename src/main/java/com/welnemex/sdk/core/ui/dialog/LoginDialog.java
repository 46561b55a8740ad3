/*
 * Hosts the login and guest-binding pages in one dialog and reports at most one outcome for each
 * dialog instance. The entry methods (asLoginSelect, asAccountLogin, asGuestBinding,
 * asGuestAccountBinding) store a callback and build the first page. The pages then call back into
 * the dialog to move between pages or to end it. Results go through setResult and sendResult and
 * are guarded by resultSent, so whichever comes first, an explicit finish or a dismiss, decides
 * what the caller hears. When switchCallback is set it takes precedence over callback: result 1
 * maps to onSwitchAccount and any other value maps to onCancel.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.BulletinControl;
import com.welnemex.sdk.core.control.FloatBallControl;
import com.welnemex.sdk.core.data.entity.LoginUserEntity;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.ui.layout.GuestUidLayout;
import com.welnemex.sdk.core.ui.layout.LoginLayout;
import com.welnemex.sdk.core.ui.layout.RegisterLayout;
import com.welnemex.sdk.core.ui.layout.SelectBindingLayout;
import com.welnemex.sdk.core.ui.layout.SignUpBindingLayout;
import com.welnemex.sdk.core.ui.layout.UidLoginLayout;
import com.welnemex.sdk.core.ui.widget.ServiceTermView;
import com.welnemex.sdk.frame.ISDK;

/**
 * The login window and the guest binding window. It shows one of the login pages at a time
 * (selection, UID login, register, guest UID card, binding choice, e-mail binding) and reports one result to
 * the caller: result 1 with the session token (or, for a switch request, onSwitchAccount), or
 * result 0, which is onCancel. Closing the dialog without a result is a cancel.
 */
public class LoginDialog extends BaseDialog {

    private static final String TAG = "LoginDialog";

    /**
     * The plain login callback; sendResult uses it only when switchCallback is null.
     */
    private ISDK.Callback<String> callback;
    /**
     * Set only by asGuestAccountBinding; when it is non-null, sendResult answers through it
     * instead of callback.
     */
    private ISDK.SwitchAccountCallback switchCallback;
    /**
     * Set by the login entries: a login result also starts the after-login work (float ball,
     * bulletin config), as for the other login channels.
     */
    private boolean loginFlow;
    /**
     * Pending result: 1 means success with resultData as the token, and any other value is
     * reported as a cancel. It starts at 0, so a dismiss with nothing set is a cancel.
     */
    private int resultCode = 0;
    private String resultData = "";
    /**
     * Once this is true, no further result is reported. It is set by sendResult and by
     * finishSwitchAccount and never reset, so one dialog instance answers once.
     */
    private boolean resultSent;

    private LoginDialog(Activity activity) {
        super(activity);
        // An outside tap would close the dialog and so report a cancel; only page actions and the
        // back key may end it.
        setCanceledOnTouchOutside(false);
    }

    public static LoginDialog create(Activity activity) {
        return new LoginDialog(activity);
    }

    @Override
    protected void initLayout() {
    }

    /**
     * The binding choice page's e-mail entry opens the e-mail and password binding page; wired on
     * each build of that page, as going back builds it again.
     */
    @Override
    public void setContentView(int layoutResID) {
        // The layout check runs after super so that findViewById sees the newly set page. Each
        // rebuild of the binding choice page inflates fresh views, so the listener must be
        // attached again every time.
        super.setContentView(layoutResID);
        if (layoutResID == R.layout.vsdk_layout_selectbinding) {
            findViewById(R.id.layout_selectbinding_signup_tv).setOnClickListener(v -> new SignUpBindingLayout(this, superActivity, true).init(this));
        }
    }

    /**
     * The login selection page (guest, phone/account, platforms, UID, register).
     */
    public LoginDialog asLoginSelect(ISDK.Callback<String> callback) {
        this.callback = callback;
        // Marks this as a login, so onLoginSuccess also runs the after-login work; the guest
        // binding entries leave this false.
        loginFlow = true;
        new LoginLayout(this, superActivity).init(this);
        return this;
    }

    /**
     * The account / UID and password page only.
     */
    public LoginDialog asAccountLogin(ISDK.Callback<String> callback) {
        this.callback = callback;
        loginFlow = true;
        showUidLogin();
        return this;
    }

    /**
     * Binding of the current guest, asked by the game: no switch link; the result is the token of
     * the bound account, or onCancel when the guest goes on without binding.
     */
    public LoginDialog asGuestBinding(ISDK.Callback<String> callback) {
        this.callback = callback;
        SelectBindingLayout layout = new SelectBindingLayout(this, superActivity);
        layout.init(this);
        // Called after init, once the page has been built into this dialog.
        layout.hideSwitch();
        return this;
    }

    /**
     * Binding offered to a guest who asked to switch account: binding, or the switch link, ends in
     * onSwitchAccount; going on without either ends in onCancel.
     */
    public LoginDialog asGuestAccountBinding(ISDK.SwitchAccountCallback callback) {
        // Only switchCallback is set, so every outcome of this dialog goes to the switch callback.
        this.switchCallback = callback;
        SelectBindingLayout layout = new SelectBindingLayout(this, superActivity);
        layout.init(this);
        layout.showSwitch();
        return this;
    }

    public void showRegister() {
        new RegisterLayout(this, superActivity).init(this);
    }

    public void showUidLogin() {
        new UidLoginLayout(this, superActivity).init(this);
    }

    /**
     * The hidden guest UID card (reached by tapping the login tab quickly).
     */
    public void showHidden() {
        new GuestUidLayout(this, superActivity).init(this);
    }

    public void showFeedback() {
        PromptDialog.create(superActivity).showWithType(PromptDialog.DialogType.GAME_FEEDBACK).show();
    }

    /**
     * Back from a page to the page shown before it; from the first page this closes the dialog.
     */
    public void showPreviousLayout() {
        goBack();
    }

    public void backToLogin() {
        goBack();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    public void openPrivacyPolicyDialog(ServiceTermView termView) {
        String url = SdkConfig.privacyPolicyUrl;
        BlackLog.showLogD(TAG, "openPrivacyPolicyDialog -> url:" + url);
        if (!TextUtils.isEmpty(url)) {
            WebDialog.create(superActivity).showPopupBrowser(url, null).show();
        }
    }

    /**
     * A login page succeeded (the session is already stored by the presenter).
     */
    public void onLoginSuccess(LoginUserEntity.LoginUserResponse response) {
        // The result is sent before dismiss, so the dismiss below finds resultSent set and does
        // not report again.
        finishWithResult(1, response.getToken());
        // For example, asGuestBinding leaves loginFlow false, so a successful binding there skips
        // the float ball and the bulletin config.
        if (loginFlow) {
            FloatBallControl.afterLogin();
            BulletinControl.getBulletinConfigInfo(superActivity);
        }
        // A page may end the dialog after it has already closed; the result has been sent either
        // way.
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Registration logged the new account in.
     */
    public void loginSuccess(LoginUserEntity.LoginUserResponse response) {
        onLoginSuccess(response);
    }

    /**
     * Keeps the result reported when the dialog closes.
     */
    public void setResult(int code, String data) {
        // Nothing is reported here. The next finishWithResult or dismiss picks the values up, and
        // they are ignored once a result has been sent.
        resultCode = code;
        resultData = data;
    }

    /**
     * Reports the result now; the page closes the dialog after it.
     */
    public void finishWithResult(int code, String data) {
        setResult(code, data);
        sendResult();
    }

    public void onBindingResult(int code, String data) {
        finishWithResult(code, data);
    }

    /**
     * The guest stays without binding (continue, with the switch link hidden).
     */
    public void onContinue() {
        // This only records a cancel; it is reported when the dialog is dismissed, unless a result
        // was already sent.
        setResult(0, "");
    }

    /**
     * The guest was bound while the switch link was shown: the account is kept now, so the
     * switch (or the login) goes on.
     */
    public void onBindingSuccess(LoginUserEntity.LoginUserResponse response) {
        // With switchCallback set, the pending result becomes 1, but finishSwitchAccount marks the
        // result as sent and calls onSwitchAccount directly, so sendResult is bypassed.
        if (switchCallback != null) {
            setResult(1, response.getToken());
            finishSwitchAccount(switchCallback);
        } else {
            onLoginSuccess(response);
        }
    }

    /**
     * The guest goes on playing with the guest account.
     */
    public void playNow(boolean switchHidden) {
        BlackLog.showLogD(TAG, "playNow -> switchHidden:" + switchHidden);
        // Result 0 is reported as onCancel, on switchCallback when it is set. switchHidden only
        // affects the log.
        finishWithResult(0, "");
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * The switch link: the player leaves the guest account (already logged out by the page).
     * A switch request is answered with onSwitchAccount; otherwise the login selection is shown.
     */
    public void switchAccount() {
        if (switchCallback != null) {
            finishSwitchAccount(switchCallback);
        } else {
            // With no switch request the guest goes on to log in; loginFlow is set so that the
            // next login success also runs the after-login work.
            loginFlow = true;
            new LoginLayout(this, superActivity).init(this);
        }
    }

    /**
     * Ends a login page that has nothing more to do: the current session's token is reported.
     */
    public void finishLogin() {
        // Reports whatever token the session holds at this moment.
        finishWithResult(1, SdkUserInfo.getInstance().getUserToken());
        if (isShowing()) {
            dismiss();
        }
    }

    public void finishSwitchAccount(ISDK.SwitchAccountCallback callback) {
        // resultSent is set before dismiss so that the overridden dismiss sends no cancel.
        // onSwitchAccount is then called on the callback passed in, which need not be
        // switchCallback.
        resultSent = true;
        if (isShowing()) {
            dismiss();
        }
        if (callback != null) {
            callback.onSwitchAccount();
        }
    }

    private void sendResult() {
        if (resultSent) {
            return;
        }
        resultSent = true;
        BlackLog.showLogD(TAG, "result -> code:" + resultCode);
        // For example, code 1 with switchCallback set gives onSwitchAccount, and the token in
        // resultData is not passed on.
        if (switchCallback != null) {
            if (resultCode == 1) {
                switchCallback.onSwitchAccount();
            } else {
                switchCallback.onCancel();
            }
        } else if (callback != null) {
            if (resultCode == 1) {
                callback.onSuccess(resultData);
            } else {
                callback.onCancel();
            }
        }
    }

    @Override
    public void dismiss() {
        // Every close path goes through here, so closing without a result reports the pending code
        // (0 by default, which is a cancel). sendResult runs before super.dismiss, so the caller
        // hears the result before the window goes.
        sendResult();
        super.dismiss();
    }
}
