/*
 * Hosts a chain of account screens inside one dialog: each show method builds a layout object from
 * this dialog and the host activity, then calls init(this) so that layout fills the dialog.
 * Instances come only from the static create factory. The with methods pick the first screen and,
 * for the take-over and import paths, store a caller callback first. createCallbackProxy gives
 * layouts a callback that forwards to whatever callback is stored at the moment it fires; dismiss
 * clears that field. onHide and onReShow share the restoreOnShow flag so a dialog that was visible
 * when hidden comes back later.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.Window;

import com.black.tools.runtime.SoftKeyboardUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.component.TakeOverClient;
import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.control.DialogControl;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.ui.layout.AccountAction;
import com.welnemex.sdk.core.ui.layout.AccountCenterLayout;
import com.welnemex.sdk.core.ui.layout.AccountLayout;
import com.welnemex.sdk.core.ui.layout.BandLayout;
import com.welnemex.sdk.core.ui.layout.BindCenterLayout;
import com.welnemex.sdk.core.ui.layout.BindLayout;
import com.welnemex.sdk.core.ui.layout.ChangeBindLayout;
import com.welnemex.sdk.core.ui.layout.ChangePwdLayout;
import com.welnemex.sdk.core.ui.layout.ChangePwdLayout2;
import com.welnemex.sdk.core.ui.layout.ConnectLayout;
import com.welnemex.sdk.core.ui.layout.ForgetPwdLayout;
import com.welnemex.sdk.core.ui.layout.RegisterLayout2;
import com.welnemex.sdk.core.ui.layout.SecurityQuestionLayout;
import com.welnemex.sdk.core.ui.layout.TakeOverCenterLayout;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * 布局Dialog
 */
public class LayoutDialog extends BaseDialog {

    /**
     * Built on the first showAccountCenter call and kept, so later calls re-run init on the same
     * AccountCenterLayout instance.
     */
    private AccountCenterLayout rewardLayout;
    /**
     * Set by withTakeOver before the take-over center layout is built, so it is already assigned
     * when that layout initialises.
     */
    public TakeOverClient.TakeOverConnectionState takeOverState;
    public boolean keepOpen;
    /**
     * Caller callback reached through the proxy; it is null before a with method sets it and again
     * after dismiss.
     */
    private ISDK.Callback<String> callback;
    /**
     * False only while the dialog was hidden by onHide during display and still waits for onReShow
     * to bring it back.
     */
    private boolean restoreOnShow = true;

    public void showAccount(String account) {
        new AccountLayout(this, superActivity, account).init(this);
    }

    public void showAgreement() {
        new ForgetPwdLayout(this, superActivity, 1).init(this);
    }

    public void showBindCenter(String account) {
        new BindCenterLayout(this, superActivity, account).init(this);
    }

    @Override
    public void dismiss() {
        // Clearing the callback before closing means any result the proxy receives after dismissal
        // is dropped.
        callback = null;
        super.dismiss();
    }

    public void showRetrievePwd(String uid) {
        new ChangePwdLayout2(this, superActivity, uid).init(this);
    }

    public void showAccountCenter() {
        if (rewardLayout == null) {
            rewardLayout = new AccountCenterLayout(this, superActivity);
        }
        rewardLayout.init(this);
    }

    public void showTakeOverCenter() {
        new TakeOverCenterLayout(this, superActivity).init(this);
    }

    public void showConnect() {
        new ConnectLayout(this, superActivity, "connect").init(this);
    }

    public void showImport() {
        new ConnectLayout(this, superActivity, "import").init(this);
    }

    public void showImportNoTakeOver() {
        new ConnectLayout(this, superActivity, "import_no_takeover").init(this);
    }

    @Override
    protected void initLayout() {

    }

    /**
     * Yields false for a null context without touching resources, and also when the configured
     * give type is null, because equals(null) is false.
     */
    public static boolean isBindRewardEnabled(Context context) {
        return null != context
                && context.getString(R.string.sdk_bind_reward_give_prize_code).equals(GameConfig.getBindRewardGiveTypeControl());
    }

    public ISDK.Callback<String> createCallbackProxy() {
        // Each method reads the callback field when it fires rather than capturing it now, so a
        // callback set later through withTakeOver or withCallback still receives results.
        ISDK.Callback<String> acceptCallback = new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(ErrorInfo info) {
                if (callback != null) {
                    callback.onError(info);
                }
            }

            @Override
            public void onSuccess(String data) {
                // The result is forwarded before dismiss, because dismiss sets callback to null
                // and the caller would otherwise never see the success.
                if (callback != null) {
                    callback.onSuccess(data);
                }
                if (isShowing())
                    dismiss();
            }
        };
        return acceptCallback;
    }

    public static LayoutDialog create(Activity activity) {
        return new LayoutDialog(activity);
    }

    /**
     * Private, so create is the only way in. Touches outside the window cancel the dialog.
     */
    private LayoutDialog(Activity activity) {
        super(activity);
        that = this;
        setCanceledOnTouchOutside(true);
    }

    public LayoutDialog withAccount(String account) {
        showAccount(account);
        return this;
    }

    public LayoutDialog withDefaultAccount() {
        showAccount("");
        return this;
    }

    public LayoutDialog withPassword() {
        showBind();
        return this;
    }

    public LayoutDialog withBlankAccount() {
        showAccount("");
        return this;
    }

    /**
     * State and callback are stored before the layout is built so both are set while that layout
     * initialises.
     */
    public LayoutDialog withTakeOver(TakeOverClient.TakeOverConnectionState state, ISDK.Callback<String> c) {
        takeOverState = state;
        callback = c;
        showTakeOverCenter();
        return this;
    }

    /**
     * Always opens the import_no_takeover connect screen after storing the callback.
     */
    public LayoutDialog withCallback(ISDK.Callback<String> c) {
        callback = c;
        showImportNoTakeOver();
        return this;
    }

    /**
     * @param account   账号
     * @param loginType 登录类型
     */
    public void showChangePwd(String account, int loginType) {
        new ChangePwdLayout(this, superActivity, account, loginType).init(this);
    }

    public void showConfirm() {
        new ForgetPwdLayout(this, superActivity, 0).init(this);
    }

    public void showAccountAction(AccountAction.Action action) {
        new AccountAction(this, superActivity, action).init(this);
    }

    public void showRegister() {
        new AccountLayout(this, superActivity, "").init(this);
    }

    public void showBind() {
        new BindLayout(this, superActivity).init(this);
    }

    public void showChangeBind(String url) {
        new ChangeBindLayout(this, superActivity, url).init(this);
    }

    /**
     * "import" builds the register layout with the given callback, "show" with the uid, and any
     * other action with neither. A null action throws NullPointerException from the string switch.
     */
    public void showRegisterByAction(String action, String uid, ISDK.Callback<String> callback) {
        switch (action) {
            case "import":
                new RegisterLayout2(this, superActivity, callback).init(this);
                break;
            case "show":
                new RegisterLayout2(this, superActivity, uid).init(this);
                break;
            default:
                new RegisterLayout2(this, superActivity).init(this);
                break;
        }
    }

    public void showUidPasswordCheck() {
        // For user type 1 this dialog closes and a tips dialog with no-op callbacks opens instead.
        // Any other type opens the retrieve-password screen for the current user id.
        if (SdkUserInfo.getInstance().getUserType() == 1) {
            dismiss();
            AskGiftCodeDialog.create(superActivity).withTips(superActivity.getString(R.string.vsdk_tips_title), superActivity.getString(R.string.vsdk_uid_password_consistent), new ISDK.Callback<Void>() {

                @Override
                public void onError(ErrorInfo data) {

                }

                @Override
                public void onSuccess(Void data) {

                }

                @Override
                public void onCancel() {

                }
            }).show();
        } else {
            showRetrievePwd(SdkUserInfo.getInstance().getUserId());
        }
    }

    public void showProfile() {
        new BandLayout(this, superActivity).init(this);
    }

    public void showNickname(String recommendNubmer) {
        new SecurityQuestionLayout(this, superActivity, recommendNubmer).init(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 隐藏时记录是否正在显示，以便 onReShow 时恢复
     */
    @Override
    public void onHide() {
        super.onHide();
        // A dialog that was visible is hidden and marked for restore. One that was not visible is
        // marked true so onReShow leaves it hidden.
        if (isShowing()) {
            restoreOnShow = false;
            hide();
        } else {
            restoreOnShow = true;
        }
    }

    @Override
    public void onReShow() {
        super.onReShow();
        // Shows only after an onHide that hid a visible dialog. Resetting the flag makes a second
        // onReShow do nothing.
        if (!restoreOnShow) {
            show();
            restoreOnShow = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Window window = getWindow();
        if (null != window) {
            // On finger-up the soft keyboard is hidden and the system UI is hidden again. The
            // event still goes to super so default touch handling continues.
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    SoftKeyboardUtils.hideFromDecorView(superActivity, window);
                    DialogControl.hideSystemUi(window);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void show() {
        super.show();
    }
}
