/*
 * Shows a sign-up-and-bind form inside the LoginDialog that sends an email and password together
 * with the current user token. initPresenter attaches a LoginPresent. initView inflates and wires
 * the views, then calls restoreState, which refills text kept by saveState and refocuses the field
 * last recorded by onEtFocusChange. submit validates the email, then the password, requires the
 * terms box and calls doSignUpBinding, and the presenter answers through onPresentSuccess or
 * onPresentError. dismissAfterBind decides whether success closes the dialog with the new token or
 * hands the response to the dialog's login-success path.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.black.tools.res.SelectorUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.component.present.LoginPresent;
import com.welnemex.sdk.core.data.entity.LoginUserEntity;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.ui.dialog.LoginDialog;
import com.welnemex.sdk.core.ui.widget.EditInputView;
import com.welnemex.sdk.core.ui.widget.ServiceTermView;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class SignUpBindingLayout extends BaseLayout implements ServiceTermView.OnTvClickListener, EditInputView.OnEtFocusChangeListener {
    private TextView loginTv, backToGameTv;
    private EditInputView usernameInput, passwordInput;
    private Button signUpButton;
    private ServiceTermView termView;
    private LoginPresent loginPresent;
    private LoginDialog dialog;
    private Activity activity;
    /**
     * 是否需要关闭登录窗口
     */
    private boolean dismissAfterBind;
    /**
     * Set only by saveState; restoreState skips empty values, so an empty saved value leaves the
     * field's current text alone.
     */
    private String savedUsername;
    private String savedPassword;
    /**
     * Holds "username" or "pwd", or null before any focus event; null makes restoreState focus the
     * username field.
     */
    private String focusedField; // keeps track of the last field that was focused

    public SignUpBindingLayout(LoginDialog dialog, Activity context, boolean dismissAfterBind) {
        super(context);
        this.dialog = dialog;
        this.activity = context;
        this.dismissAfterBind = dismissAfterBind;
    }

    @Override
    protected void saveState() {
        savedUsername = usernameInput.getInputText();
        savedPassword = passwordInput.getInputText();
    }

    @Override
    protected void restoreState() {
        if (!TextUtils.isEmpty(savedUsername)) {
            usernameInput.setInputText(savedUsername);
        }
        if (!TextUtils.isEmpty(savedPassword)) {
            passwordInput.setInputText(savedPassword);
        } else {
            passwordInput.setPwdOn();
        }
        // Only "pwd" moves focus to the password field; any other value, null included, focuses
        // the username field.
        if ("pwd".equals(focusedField)) {
            passwordInput.requestEtFocus();
        } else {
            usernameInput.requestEtFocus();
        }
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_signupbinding);
        loginTv = dialog.findViewById(R.id.layout_signupbinding_login_tv);
        usernameInput = dialog.findViewById(R.id.layout_signupbinding_username_eiv);
        passwordInput = dialog.findViewById(R.id.layout_signupbinding_pwd_eiv);
        signUpButton = dialog.findViewById(R.id.layout_signupbinding_signup_btn);
        termView = dialog.findViewById(R.id.layout_signupbinding_term_tsv);
        backToGameTv = dialog.findViewById(R.id.layout_signupbinding_backtogame_tv);
        loginTv.setOnClickListener(this);
        usernameInput.setOnEtFocusChangeListener(this);
        passwordInput.setOnEtFocusChangeListener(this);
        signUpButton.setOnClickListener(this);
        signUpButton.setOnTouchListener(this);
        termView.setOnTvClickListener(this);
        backToGameTv.setOnClickListener(this);

        loginTv.setText(R.string.vsdk_login_tv_title);
        dialog.initTextViewText(R.id.layout_signupbinding_register_tv, R.string.vsdk_register_tv_title);

        usernameInput.setInputHint(mCtx.getString(R.string.vsdk_user_mail_et_hint));
        passwordInput.setInputHint(mCtx.getString(R.string.vsdk_password_et_hint));
        signUpButton.setText(R.string.vsdk_signupbinding_button_content);
        signUpButton.setTextColor(SelectorUtils.getColorSelector(activity, R.color.vsdk_white,
                R.color.vsdk_theme_main_pressed));

        backToGameTv.setText(R.string.vsdk_binding_tv_back);
        backToGameTv.setTextColor(SelectorUtils.getColorSelector(activity, R.color.vsdk_termservice_begin_color,
                R.color.vsdk_termservice_begin_pressed_color));

        // restoreState uses usernameInput and passwordInput, so it must stay after the lookups
        // above.
        restoreState();
    }

    @Override
    protected void onLoadingDialogCancel() {
        loginPresent.cancelTask(1);
    }

    @Override
    protected void initPresenter() {
        // The presenter is created once and reused on later initPresenter calls, but attachView
        // runs on every call.
        if (loginPresent == null) {
            loginPresent = new LoginPresent(mCtx, false);
        }
        loginPresent.attachView(this);
    }

    @Override
    public void onClick(View view) {
        if (loginTv == view) {
            // 点击登录标题不做处理
        } else if (signUpButton == view) {
            // 提交绑定事件
            submit();
        } else if (backToGameTv == view) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Leaving without binding reports result code 0 with an empty token; a successful bind
            // with dismissAfterBind reports 1 with the server token.
            dialog.finishWithResult(0, "");
            dialog.dismiss();
        }
    }

    private void submit() {
        String username = usernameInput.getInputText();
        String pwd = passwordInput.getInputText();
        // Validation stops at the first failure, so only one toast shows: a bad email hides any
        // problem with the password.
        if (validateInputs(username, pwd)) {
            // The terms check runs only after both fields pass, so the terms toast never appears
            // together with a format error.
            if (termView.isTermIvClicked()) {
                // The untrimmed username and password are sent, although validation checked
                // trimmed copies.
                loginPresent.doSignUpBinding(username, pwd, SdkUserInfo.getInstance().getUserToken());
            } else {
                CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
            }
        }
    }

    private boolean validateInputs(String username, String pwd) {
        if (validateEmail(username)) {
            if (validatePassword(pwd)) {
                return true;
            }
        }
        return false;
    }

    private boolean validatePassword(String pwd) {
        boolean checkResult = CheckUtil.checkLoginPwd(pwd.trim());
        if (!checkResult) {
            CustomLog.Toast(mCtx, R.string.vsdk_login_password_format_error);
        }
        return checkResult;
    }

    private boolean validateEmail(String username) {
        if (CheckUtil.checkEmail(username.trim())) {
            return true;
        }
        CustomLog.Toast(mCtx, R.string.vsdk_login_email_format_error);
        return false;
    }

    @Override
    public void onTvClick(View view) {
        // Both clickable texts in ServiceTermView land here, and the term view itself is passed to
        // the dialog that opens the terms.
        dialog.openUserServiceTermDialog(termView);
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
        BlackLog.showLogD("register successfully, so dismiss the dialog");
        loginPresent.detachView(this);
        // Every success reaching this layout must carry a LoginUserResponse, because the cast has
        // no type check.
        LoginUserEntity.LoginUserResponse loginUserResponse = (LoginUserEntity.LoginUserResponse) response;
        // With dismissAfterBind, the dialog finishes with result 1 and the token and then closes;
        // without it, the dialog continues through onLoginSuccess.
        if (dismissAfterBind) {
            dialog.finishWithResult(1, loginUserResponse.getToken());
            dialog.dismiss();
        } else {
            dialog.onLoginSuccess(loginUserResponse);
        }
    }

    @Override
    public void onEtFocusChange(View view, boolean hasFocus) {
        // Only gaining focus updates focusedField, so losing focus keeps the value and it names
        // the field most recently focused.
        if (usernameInput == view) {
            if (hasFocus) {
                focusedField = "username";
            }
        } else if (passwordInput == view) {
            if (hasFocus) {
                focusedField = "pwd";
            }
        }
    }
}
