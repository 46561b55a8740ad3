/*
 * Drives the account or UID login screen inside a LoginDialog: initView binds the views and
 * restoreState prefills the account and password, and a login click validates the input and hands
 * it to LoginPresent. The presenter's result comes back through onPresentSuccess or
 * onPresentError. The typed account is kept by saveState and the last focused field by
 * onEtFocusChange, so a rebuilt view gets both back. Editing the account clears the password. On
 * success the presenter is detached and the dialog receives the login response; errors show a
 * toast, and error codes not listed also log the user out.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.black.tools.res.SelectorUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.component.present.LoginPresent;
import com.welnemex.sdk.core.control.AccountInfoControl;
import com.welnemex.sdk.core.control.LogReportControl;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.data.entity.LoginUserEntity;
import com.welnemex.sdk.core.ui.dialog.LoginDialog;
import com.welnemex.sdk.core.ui.widget.EditInputView;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class UidLoginLayout extends BaseLayout implements
        EditInputView.OnDropTextChangedListener,EditInputView.OnEtFocusChangeListener,
        EditInputView.OnEtDropListener{
    private LoginDialog dialog;

    private ImageView backView;
    private EditInputView accountInput;
    private EditInputView pwdInput;
    private Button loginButton;

    /**
     * Holds "username" or "pwd", set only when a field gains focus; restoreState focuses the
     * password only for "pwd".
     */
    private String focusedField;
    private LoginPresent loginPresent;
    private String savedAccount;
    /**
     * Passed to LoginControl.logout on unclassified errors and never changed in this class.
     */
    private int loginType = 1;

    public UidLoginLayout(LoginDialog dialog, Activity gameAct) {
        super(gameAct);
        this.dialog = dialog;
    }

    /**
     * 处理登录过程
     */
    private void doLogin() {
        String inputAccount = accountInput.getInputText();
        String inputPwd = pwdInput.getInputText();
        String type = checkAccount(inputAccount);
        // The click is reported before validation, so rejected attempts are counted too.
        LogReportControl.reportLoginClickEvent(mGameAct,
                "account",
                1);
        // Because of the short-circuit, the password is checked only after the account passes, so
        // one click shows at most one format toast.
        if(!TextUtils.isEmpty(type) && checkPassword(inputPwd)){
            loginPresent.doUidLogin(inputAccount, inputPwd);
        }
    }

    /**
     * 返回账号类型，格式不符时返回null
     */
    private String checkAccount(String account){
        // Trimmed before checking; the email check runs first, so a value passing both checks is
        // typed "account".
        String _account = account.trim();
        if(CheckUtil.checkEmail(_account)){
            return "account";
        }
        else if(CheckUtil.checkUID(_account)){
            return "uid";
        }
        else {
            CustomLog.Toast(mCtx, R.string.vsdk_account_et_hint);
        }
        return null;
    }

    private boolean checkPassword(String pwd){
        String _pwd = pwd.trim();
        if(CheckUtil.checkLoginPwd(_pwd)){
            return true;
        }
        else {
            CustomLog.Toast(mCtx, R.string.vsdk_login_password_format_error);
        }
        return false;
    }

    /**
     * Fills the account and password from the last successful login; a stored account without a
     * stored password shows the validation-expired toast.
     */
    private void restoreLastAccount(){
        String accountInSP = AccountInfoControl.getLoginSuccessUserId(mGameAct);
        String pwdInSP = AccountInfoControl.getLastLoginSuccessPwd(mGameAct);
        if(!TextUtils.isEmpty(accountInSP)){
            accountInput.setInputText(accountInSP);
            if(!TextUtils.isEmpty(pwdInSP)){
                pwdInput.setPwdOff();
                pwdInput.setInputText(pwdInSP);
            }
            else {
                CustomLog.Toast(mCtx, R.string.vsdk_alidation_information_expired);
            }
        }
        // Without a stored password the password field is switched with setInputTypeText, whether
        // or not an account was stored.
        if(TextUtils.isEmpty(pwdInSP)){
            pwdInput.setInputTypeText();
        }
    }

    @Override
    protected void onLoadingDialogCancel() {
        // Cancelling the loading dialog cancels the presenter task with request code 1, the one
        // started by doUidLogin.
        loginPresent.cancelTask(1);
    }


    @Override
    protected void initPresenter() {
        // The presenter is created once and reused, but it is attached to this layout again on
        // every call.
        if(loginPresent == null){
            loginPresent = new LoginPresent(mCtx);
        }
        loginPresent.attachView(this);
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_uid_login);

        backView = dialog.findViewById(R.id.layout_uid_login_back_iv);
        loginButton = dialog.findViewById(R.id.layout_uid_login_btn);
        accountInput = dialog.findViewById(R.id.layout_uid_login_account_eiv);
        pwdInput = dialog.findViewById(R.id.layout_uid_login_pwd_eiv);
        backView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        accountInput.setTag("AccountEiv");
        pwdInput.setTag("PwdEiv");
        pwdInput.setPwdOff();
        //监听焦点获取
        pwdInput.setOnEtFocusChangeListener(this);
        // Account edits call onTextChanged, which clears the password.
        accountInput.setDropEtTextChangedListener(this);

        loginButton.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white,R.color.vsdk_theme_main_pressed) );
        // Runs last so the prefilled text and focus apply to views that are already found and
        // wired.
        restoreState();
    }

    @Override
    public void onClick(View v) {
        if(backView == v){
            dialog.showPreviousLayout();
        }
        else if(loginButton == v){
            doLogin();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPresentError(int requestCode, ErrorInfo error) {
        // -1001 means no response and shows a network-error toast, while -1002 is a user cancel
        // and is only logged.
        if(-1001 == error.getState()){
            BlackLog.showLogE("response is null");
            CustomLog.Toast(mCtx, R.string.vsdk_network_error);
        }
        else if(-1002 == error.getState()){
            BlackLog.showLogE("user cancel the task");
        }
        else if(102 == error.getState()){
            CustomLog.Toast(mCtx, error.getMsg());
        }
        else{
            CustomLog.Toast(mCtx, error.getMsg());
            LoginControl.logout(mGameAct, loginType);
        }
    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {
        BlackLog.showLogD("uid login successfully, so dismiss the dialog");
        // Detaches from the presenter before handing over the response, which is cast to
        // LoginUserResponse on the assumption that the presenter delivers that type.
        loginPresent.detachView(this);
        dialog.onLoginSuccess((LoginUserEntity.LoginUserResponse) response);
    }

    @Override
    public void onTextChanged() {
        //账号栏文本变化时，重置密码
        if (null != pwdInput) {
            // Clearing the password on any account edit keeps a stored password from being sent
            // with a different account.
            pwdInput.setInputText("");
            pwdInput.setPwdOn();
            BlackLog.showLogI("onTextChanged -> mPwdEt != null");
        } else {
            BlackLog.showLogE("onTextChanged -> mPwdEt == null");
        }
    }

    @Override
    protected void restoreState() {
        // Example: saved "A" with last successful account "A" restores the stored password too,
        // while saved "B" restores only the account text and leaves the password empty.
        if(!TextUtils.isEmpty(savedAccount)){
            String lastAccount = AccountInfoControl.getLastLoginSuccessAccount(mGameAct);
            if(lastAccount.equals(savedAccount)){
                restoreLastAccount();
            }else{
                accountInput.setInputText(savedAccount);
                pwdInput.setInputTypeText();
            }
        }else{
            restoreLastAccount();
        }
        // Any value other than "pwd", including null, puts focus on the account field.
        if("pwd".equals(focusedField)){
            pwdInput.requestEtFocus();
        }else {
            accountInput.requestEtFocus();
        }
    }

    @Override
    protected void saveState() {
        // Only the account text is kept; the password is restored from storage or left empty.
        savedAccount = accountInput.getInputText();
    }
    @Override
    public void onEtFocusChange(View v, boolean hasFocus) {
        if(accountInput == v){
            if(hasFocus){
                focusedField = "username";
            }
        }
        else if(pwdInput == v){
            if(hasFocus){
                focusedField = "pwd";
            }
        }
    }

    @Override
    public void onEtDrop(View v, boolean hasFocus) {

    }
}
