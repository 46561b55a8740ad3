/*
 * Lets the user set a new password for a given uid and shows that uid with the bound mail address.
 * Confirm compares the two fields, checks the format, and posts a ChangePwdRequest. The response
 * type then decides whether the retrieve-password screen is shown again or the dialog closes,
 * after which it either opens the login dialog or records the bind uid. Back and close move
 * between this dialog, the login dialog and the account center, with the back path depending on
 * the dialog's keepOpen flag.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

public class ChangePwdLayout2 extends BaseLayout {
    private final LayoutDialog dialog;
    private final String uid;
    private ImageView backIcon;
    private ImageView closeIcon;
    private TextView titleText;
    private TextView uidText;
    private TextView mailText;
    private EditInputView passwordInput;
    private EditInputView confirmPasswordInput;
    private Button confirmButton;

    /**
     * The uid given here is shown by restoreState and is not read from SdkUserInfo.
     */
    public ChangePwdLayout2(LayoutDialog dialog, Activity activity, String uid) {
        super(activity);
        this.dialog = dialog;
        this.uid = uid;
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_user_changepwd);
        backIcon = (ImageView) dialog.findViewById(R.id.layout_user_changepwd_back_iv);
        closeIcon = (ImageView) dialog.findViewById(R.id.layout_user_changepwd_close_iv);
        // Each tappable view gets both click and touch listeners. onTouch below adds extra
        // handling for the close icon.
        backIcon.setOnClickListener(this);
        backIcon.setOnTouchListener(this);
        closeIcon.setOnClickListener(this);
        closeIcon.setOnTouchListener(this);
        titleText =
                (TextView) dialog.findViewById(R.id.layout_user_changepwd_title_tv);
        this.uidText = (TextView) dialog.findViewById(R.id.layout_user_changepwd_binding_uid_tv);
        this.mailText = (TextView) dialog.findViewById(R.id.layout_user_changepwd_binding_mail_tv);
        this.passwordInput = (EditInputView) dialog.findViewById(R.id.layout_user_changepwd_inputpwd_eiv);
        this.confirmPasswordInput = (EditInputView) dialog.findViewById(R.id.layout_user_changepwd_confirmpwd_eiv);
        this.confirmButton = (Button) dialog.findViewById(R.id.layout_user_changepwd_confirm_btn);

        titleText.setOnClickListener(this);
        titleText.setOnTouchListener(this);
        confirmButton.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white,
                R.color.vsdk_theme_main_pressed));
        confirmButton.setOnClickListener(this);
        confirmButton.setOnTouchListener(this);


        // The texts are emptied and then filled by restoreState, which sets the uid and the bound
        // mail from SdkUserInfo.
        dialog.initTextViewText(R.id.layout_user_changepwd_title_tv, R.string.vsdk_modifypwd_tv_title);
        this.uidText.setText("");
        this.mailText.setText("");
        this.passwordInput.setInputHint(mCtx.getString(R.string.vsdk_password_et_hint));
        this.confirmPasswordInput.setInputHint(mCtx.getString(R.string.vsdk_password_et_hint));
        confirmButton.setText(R.string.vsdk_modifypwd_btn_confirm);
        restoreState();
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {
        uidText.setText(uid);
        mailText.setText(SdkUserInfo.getInstance().getBindMail());
    }

    @Override
    public void onClick(View v) {
        // Close only dismisses, back follows the keepOpen rule in goBack, and confirm validates
        // and submits.
        if (closeIcon == v) {
            closeDialog();
        } else if (backIcon == v) {
            goBack();
        } else if (confirmButton == v) {
            submitNewPassword();
        }
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onPresentSuccess(int request_state, BaseEntity.Response response) {
        BlackLog.showLogD("edit pwd successfully, so dismiss the dialog's content view");
    }

    @Override
    public void onPresentError(int request_state, ErrorInfo error) {
        // State -1001 is logged as a null response and shown as a network error. State -1002 is
        // logged as a user cancel with no toast. Any other state toasts the error's message.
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
    protected void initPresenter() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch on the close icon is also passed to the title text, so both get the same touch
        // handling. The icon itself is then handled as usual.
        if (closeIcon == v) {
            super.onTouch(titleText, event);
        }
        return super.onTouch(v, event);
    }

    /**
     * 回退操作
     */
    private void goBack() {
        // When keepOpen is set, back returns to the login dialog and closes this one, clearing the
        // flag. Otherwise it goes to the account center.
        if (dialog.keepOpen) {
            dialog.keepOpen = false;
            // If no login dialog is returned, this dialog is still dismissed, and only the flag
            // reset remains.
            LoginDialog loginDialog = DialogControl.getLoginDialog(mGameAct);
            if (loginDialog != null) {
                loginDialog.show();
            }
            dialog.dismiss();
        } else {
            dialog.showAccountCenter();
        }
    }


    private void closeDialog() {
        dialog.dismiss();
    }

    /**
     * 提交新的密码
     */
    private void submitNewPassword() {
        // The fields are compared exactly first, so a mismatch toasts and sends nothing. The
        // format check runs only when they match.
        String newPassword = passwordInput.getInputText();
        String confirmPassword = confirmPasswordInput.getInputText();
        if (newPassword.equals(confirmPassword)) {
            if (!checkPasswordFormat(newPassword)) {
                return;
            }
            AuthAccountEntity.ChangePwdRequest request = new AuthAccountEntity.ChangePwdRequest(mCtx, newPassword);
            RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
                @Override
                public void onError(ErrorInfo error) {
                    if (error != null) {
                        CustomLog.Toast(mGameAct, error.toString());
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onSuccess(String s) {
                    AuthAccountEntity.ChangePwdResponse response = new AuthAccountEntity.ChangePwdResponse(s);
                    String ouid = response.getUID();
                    int errorCode = response.getType();
                    // Types 2002 and 2003 are handled, and for all other types the server's error
                    // message is shown. Type 2002 (code checked, token stored) reopens this screen for
                    // the returned uid. Type 2003 clears the change token and closes the dialog.
                    switch (errorCode) {
                        case AuthAccountEntity.ChangePwdResponse.TYPE_CHECK_PWD_CODE:
                            dialog.showRetrievePwd(ouid);
                            break;
                        case AuthAccountEntity.ChangePwdResponse.TYPE_CHANGE_PWD:
                            SdkUserInfo.getInstance().setChangePwdToken(null);
                            CustomLog.Toast(mGameAct, R.string.vsdk_account_change_pwd_success);
                            dialog.dismiss();
                            // After success with no current user id, the login dialog is reopened.
                            // If the id equals the returned uid, that uid is stored as the bind
                            // uid. A different non-empty id changes nothing further.
                            String uid = SdkUserInfo.getInstance().getUserId();
                            if (TextUtils.isEmpty(uid)) {
                                LoginDialog loginDialog = DialogControl.getLoginDialog(mGameAct);
                                if (loginDialog != null) {
                                    loginDialog.show();
                                }
                            } else if (uid.equals(ouid)) {
                                SdkUserInfo.getInstance().setBindUid(ouid);
                            }
                            break;
                        default:
                            BlackLog.showLogE("change pwd failed, type: " + errorCode);
                            CustomLog.Toast(mGameAct, response.getErrorMsg());
                            break;
                    }
                }
            });
        } else {
            CustomLog.Toast(mCtx, R.string.vsdk_password_notmatch_content);
        }
    }

    /**
     * 检查输入的密码格式
     */
    private boolean checkPasswordFormat(String sPassword) {
        // The format is checked on the trimmed text. A failure toasts the password format error
        // and returns false.
        if (!CheckUtil.checkLoginPwd(sPassword.trim())) {
            CustomLog.Toast(mCtx, R.string.vsdk_login_password_format_error);
            return false;
        }
        return true;
    }

}
