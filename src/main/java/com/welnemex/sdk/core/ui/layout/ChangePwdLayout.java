/*
 * Builds the password reset/change screen inside a LayoutDialog and sends the new password to the
 * server. The constructor fixes the mode, the action string and the "UID:" label; initView
 * inflates the layout, wires listeners and calls restoreState to apply the mode-specific title and
 * UID row. On confirm, submitChange checks that both fields match and pass CheckUtil, picks a
 * request class from the mode and action, and posts it through RequestControl with a loading view.
 * Success clears the stored verification-code and change-password tokens, then returns to the
 * register view in change mode or dismisses in forget mode.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.black.tools.res.SelectorUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.control.DialogControl;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.data.entity.AuthAccountEntity;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;
import com.welnemex.sdk.core.ui.dialog.LoginDialog;
import com.welnemex.sdk.core.ui.widget.EditInputView;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class ChangePwdLayout extends BaseLayout {
    /**
     * MODE_FORGET selects the forgotten-password phone request, hides the UID row and uses the
     * reset title; any other mode value takes the change path, same as MODE_CHANGE.
     */
    public static final int MODE_FORGET = 0;
    public static final int MODE_CHANGE = 1;
    private TextView titleTv, uidTv;
    private EditInputView passwordInput, confirmPasswordInput;
    private Button confirmBtn;
    private ImageView backIv, closeIv;
    private LinearLayout uidLayout;
    private LayoutDialog dialog;
    private int mode;
    /**
     * Built once in the constructor from the user id at that moment, so a user id set afterwards
     * does not change the label.
     */
    private final String uidText;
    /**
     * Only read in change mode, where it must equal one of the three "change_bind_*" strings to
     * pick a request type.
     */
    private final String actionType;

    public ChangePwdLayout(LayoutDialog dialog, Activity activity, String action, int mode) {
        super(activity);
        this.mode = mode;
        this.dialog = dialog;
        // A user id of 12345 gives "UID:12345"; it is ready before initView, so restoreState can
        // write it straight away.
        this.uidText = "UID:" + SdkUserInfo.getInstance().getUserId();
        this.actionType = action;
    }

    @Override
    protected void initView() {
        // The layout has to be set on the dialog first, because every findViewById below looks
        // inside this content view.
        dialog.setContentView(R.layout.vsdk_layout_changepwd);
        backIv = dialog.findViewById(R.id.layout_user_changepwd_back_iv);
        closeIv = dialog.findViewById(R.id.layout_user_changepwd_close_iv);
        titleTv = dialog.findViewById(R.id.layout_user_changepwd_title_tv);
        uidTv = dialog.findViewById(R.id.layout_user_changepwd_binding_uid_tv);
        uidLayout = dialog.findViewById(R.id.layout_user_changepwd_binding_uid_ll);

        passwordInput = dialog.findViewById(R.id.layout_user_changepwd_inputpwd_eiv);
        confirmPasswordInput = dialog.findViewById(R.id.layout_user_changepwd_confirmpwd_eiv);
        confirmBtn = dialog.findViewById(R.id.layout_user_changepwd_confirm_btn);

        // Each tappable view sends both clicks and touches to this class; onTouch below also
        // forwards close-icon touches to the title.
        backIv.setOnClickListener(this);
        backIv.setOnTouchListener(this);
        closeIv.setOnClickListener(this);
        closeIv.setOnTouchListener(this);
        titleTv.setOnClickListener(this);
        titleTv.setOnTouchListener(this);

        confirmBtn.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white,
                R.color.vsdk_theme_main_pressed));
        confirmBtn.setOnClickListener(this);
        confirmBtn.setOnTouchListener(this);
        // The UID text is blanked here and then set by restoreState at the end, which needs
        // uidLayout and uidTv already looked up above.
        uidTv.setText("");

        passwordInput.setInputHint(mCtx.getString(R.string.vsdk_password_et_hint));
        confirmPasswordInput.setInputHint(mCtx.getString(R.string.vsdk_confirm_password_et_hint));
        restoreState();
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity; titleTv has a click listener but no branch, so title
        // clicks do nothing here.
        if (closeIv == view) {
            // 关闭
            onCloseClick();
        } else if (backIv == view) {
            // 返回
            onBackClick();
        } else if (confirmBtn == view) {
            //提交修改
            submitChange();
        }
    }

    @Override
    public void onPresentError(int requestCode, ErrorInfo error) {
        // State -1001 is logged as an empty response and shown as a network-error toast, -1002 is
        // only logged as a user cancel, and any other state toasts the error's message.
        if (-1001 == error.getState()) {
            BlackLog.showLogE("response is null");
            CustomLog.Toast(mCtx, R.string.vsdk_network_error);
        } else if (-1002 == error.getState()) {
            BlackLog.showLogE("user cancel the task");
        } else {
            CustomLog.Toast(mCtx, error.getMsg());
        }
    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {
        BlackLog.showLogD("edit pwd successfully, so dismiss the dialog's content view");
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // A touch on the close icon is also passed to the title view through the base handler, but
        // the return value comes from the close icon's own handling.
        if (closeIv == view) {
            // 点击关闭的时候，同时给title发送类似事件
            super.onTouch(titleTv, event);
        }
        return super.onTouch(view, event);
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {
        // The title and the UID row visibility both come from mode; INVISIBLE keeps the row's
        // space in forget mode instead of collapsing it.
        dialog.initTextViewText(R.id.layout_user_changepwd_title_tv,
                mode == MODE_FORGET ?
                        R.string.vsdk_forget_pass_reset_title
                        : R.string.vsdk_change_pass_set_title);
        uidLayout.setVisibility(mode == MODE_FORGET ? View.INVISIBLE : View.VISIBLE);
        uidTv.setText(uidText);
    }

    private void onBackClick() {
        // With keepOpen set, back clears the flag, shows the login dialog if DialogControl returns
        // one, then dismisses this dialog; otherwise forget mode dismisses and change mode returns
        // to the register view.
        if (dialog.keepOpen) {
            dialog.keepOpen = false;
            LoginDialog d = DialogControl.getLoginDialog(mGameAct);
            if (d != null) {
                d.show();
            }
            dialog.dismiss();
        } else {
            if (mode == MODE_FORGET) {
                dialog.dismiss();
            } else {
                dialog.showRegister();
            }
        }
    }

    private void onCloseClick() {
        dialog.dismiss();
    }

    private void submitChange() {
        String pwd = passwordInput.getInputText();
        String pwdConf = confirmPasswordInput.getInputText();
        // The comparison is exact with no trimming, so "abc " and "abc" do not match; only the
        // format check below trims, and the untrimmed pwd is what is sent.
        if (pwd.equals(pwdConf)) {
            if (!validatePassword(pwd))
                return;
            BaseEntity.Request req = null;
            // Forget mode ignores actionType; change mode maps "change_bind_mail",
            // "change_bind_phone" and "change_bind_security" to the mail, phone and security
            // requests.
            if (this.mode == MODE_FORGET) {
                req = new AuthAccountEntity.ChangeForgetPwdPhoneRequest(mCtx, pwd);
            } else {
                switch (actionType) {
                    case "change_bind_mail":
                        req = new AuthAccountEntity.ChangePwdMailRequest(mCtx, pwd);
                        break;
                    case "change_bind_phone":
                        req = new AuthAccountEntity.ChangePwdPhoneRequest(mCtx, pwd);
                        break;
                    case "change_bind_security":
                        req = new AuthAccountEntity.ChangePwdSecurityRequest(mCtx, pwd);
                        break;
                    default:
                        break;
                }
            }

            RequestControl.getInstance().doPostAndLoadingView(mGameAct, req, new ISDK.Callback<String>() {
                @Override
                public void onError(ErrorInfo error) {
                    if (error != null)
                        CustomLog.Toast(mGameAct, error.toString());
                }

                @Override
                public void onSuccess(String res) {
                    // The raw response string is parsed here, and isSuccess on the parsed response
                    // chooses between the success path and toasting its error message.
                    BaseEntity.Response ret = new AuthAccountEntity.ChangePwdPhoneResponse(res);
                    if (ret.isSuccess()) {
                        // 修改密码 保存短信token为空
                        SdkUserInfo.getInstance().setVerificationCodeToken(null);
                        SdkUserInfo.getInstance().setChangePwdToken(null);
                        CustomLog.Toast(mGameAct, R.string.vsdk_account_change_pwd_success);
                        // Uses the same routing as back without keepOpen: forget mode closes and
                        // change mode goes to the register view.
                        if (mode == MODE_FORGET) {
                            dialog.dismiss();
                        } else {
                            dialog.showRegister();
                        }
                    } else {
                        CustomLog.Toast(mGameAct, ret.getErrorMsg());
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        } else {
            // The mismatch check runs before any format check, so two equal empty fields pass this
            // step and are left to CheckUtil.
            CustomLog.Toast(mCtx, R.string.vsdk_password_notmatch_content);
        }
    }

    private boolean validatePassword(String pwd) {
        // Trimming means leading or trailing spaces never change the format result.
        boolean checkResult = CheckUtil.checkLoginPwd(pwd.trim());
        if (!checkResult) {
            CustomLog.Toast(mCtx, R.string.vsdk_login_password_format_error);
        }
        return checkResult;
    }
}
