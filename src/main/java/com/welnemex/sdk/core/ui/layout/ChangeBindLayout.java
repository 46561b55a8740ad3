/*
 * Runs a two-step change of the bound phone number or mail address. First a code is sent to the
 * stored old account and checked, then a code is sent to a newly entered account and that account
 * is bound. The codeVerified flag picks the stage: onClick, sendVerCode and restoreState all
 * branch on it, and mailMode, fixed at construction, picks phone or mail requests for the whole
 * life of the layout. Static countdown fields are driven by one-second Handler messages and shown
 * on the send-code button. Two SdkUserInfo tokens that gate the steps are cleared in initView and
 * onDestroy.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.component.present.LoginPresent;
import com.welnemex.sdk.core.config.CountryCodes;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.data.entity.AuthAccountEntity;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.ui.widget.EditInputView;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * 换绑手机号或邮箱
 */
public class ChangeBindLayout extends BaseLayout implements EditInputView.OnEtDropListener {

    public static final int TYPE_PHONE = 0;
    public static final int TYPE_MAIL = 1;

    private ImageView backIcon;
    private TextView titleText;
    private TextView tipText;
    private LoginPresent loginPresent;

    private EditInputView phoneInput;
    private EditInputView emailInput;
    private EditInputView codeInput;
    private TextView accountTypeText;
    private TextView accountText;
    private Button sendCodeButton;
    private Button nextButton;
    private LayoutDialog dialog;

    private LinearLayout accountLayout;

    /**
     * 绑定的旧手机号
     */
    private String bindPhone = "";
    /**
     * 绑定的旧邮箱
     */
    private String bindMail = "";

    /**
     * 验证码是否验证成功
     */
    private boolean codeVerified = false;
    /**
     * True only when the constructor received exactly "change_bind_mail". Any other string,
     * including null, selects the phone flow.
     */
    private final boolean mailMode;

    private int mode;

    /**
     * 验证码/发送成功后, 倒计时
     */
    private static int defaultCountdown = 60;
    /**
     * Distinct message codes let the phone and mail countdowns tick independently on the same
     * Handler.
     */
    private static final int MSG_PHONE_COUNTDOWN = 111;
    private static final int MSG_MAIL_COUNTDOWN = 222;

    /**
     * Both counters are static, so every instance shares them. A value equal to defaultCountdown
     * means idle and the send button is enabled; anything lower means a countdown is running.
     */
    private static int phoneCountdown = defaultCountdown;
    private static int mailCountdown = defaultCountdown;

    /**
     * Each message lowers its counter by one and reposts itself 1000 ms later. Starting from 60,
     * the button shows 59S, then 58S, and so on down to 0S over about 60 seconds. The next tick
     * resets the counter to 60, which refreshCountdownButton treats as idle.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PHONE_COUNTDOWN:
                    if (phoneCountdown > 0) {
                        phoneCountdown--;
                        handler.sendEmptyMessageDelayed(MSG_PHONE_COUNTDOWN, 1000);
                    } else {
                        phoneCountdown = defaultCountdown;
                    }
                    break;
                case MSG_MAIL_COUNTDOWN:
                    if (mailCountdown > 0) {
                        mailCountdown--;
                        handler.sendEmptyMessageDelayed(MSG_MAIL_COUNTDOWN, 1000);
                    } else {
                        mailCountdown = defaultCountdown;
                    }
                    break;
            }
            // Runs after every message, including the resetting one, so the button is re-enabled
            // as soon as the counter returns to defaultCountdown.
            refreshCountdownButton();
        }
    };

    /**
     * Stores the returned token in SdkUserInfo, as the verification-code token in mail mode or as
     * the change-password token otherwise, and then toasts success. A response that is not a
     * success toasts the server's error message instead.
     */
    private final ISDK.Callback<String> sendVerCodeCallback = new ISDK.Callback<String>() {
        @Override
        public void onError(ErrorInfo error) {
            if (error != null) {
                CustomLog.Toast(mGameAct, error.toString());
            }
        }

        @Override
        public void onSuccess(String data) {
            BlackLog.showLogD("sendVerCodeCallback -> data:" + data);
            AuthAccountEntity.PhoneRegisterVerCodeResponse response = new AuthAccountEntity.PhoneRegisterVerCodeResponse(data);
            if (response.isSuccess()) {
                if (mailMode) {
                    SdkUserInfo.getInstance().setVerificationCodeToken(response.getToken());
                } else {
                    SdkUserInfo.getInstance().setChangePwdToken(response.getToken());
                }
                CustomLog.Toast(mGameAct, R.string.vsdk_vercode_send_success);
            } else {
                CustomLog.Toast(mCtx, response.getErrorMsg());
            }
        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * The dialog owns the content view, so all views are looked up through it in initView.
     */
    public ChangeBindLayout(LayoutDialog dialog, Activity activity, String change_type) {
        super(activity);
        this.dialog = dialog;
        this.mailMode = "change_bind_mail".equals(change_type);
    }

    /**
     * Reuses an existing presenter and attaches this layout to it on every call.
     */
    @Override
    protected void initPresenter() {
        if (loginPresent == null) {
            loginPresent = new LoginPresent(mCtx);
        }
        loginPresent.attachView(this);
    }

    @Override
    protected void initView() {
        // Must run before any findViewById below, since the views come from this layout resource.
        dialog.setContentView(R.layout.vsdk_layout_change_bind);
        titleText = dialog.findViewById(R.id.layout_user_change_bind_title_tv);
        tipText = dialog.findViewById(R.id.layout_user_change_bind_tip_iv);
        backIcon = dialog.findViewById(R.id.layout_user_change_bind_back_iv);

        accountLayout = dialog.findViewById(R.id.layout_user_change_bind_account_ll);
        accountTypeText = dialog.findViewById(R.id.layout_user_change_bind_account_type_tv);
        accountText = dialog.findViewById(R.id.layout_user_change_bind_account_tv);
        
        sendCodeButton = dialog.findViewById(R.id.layout_user_change_bind_send_code_btn);
        nextButton = dialog.findViewById(R.id.bt_next);

        phoneInput = dialog.findViewById(R.id.layout_user_change_bind_phone_eiv);
        phoneInput.setOnEtDropListener(this);
        phoneInput.setBaseDialog(dialog);
        phoneInput.setInputHint(mGameAct.getString(R.string.vsdk_phone_et_hint));
        phoneInput.setEtAreaCodeVisibility(View.VISIBLE);
        phoneInput.setEtAreaCodeDropIvVisibility(View.VISIBLE);
        // Tapping the area code opens a country code prompt tied to phoneInput.
        phoneInput.setEtAreaCodeOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.create(mGameAct).showCountryCodeInput(phoneInput).show();
            }
        });

        emailInput = dialog.findViewById(R.id.layout_user_change_bind_email_eiv);
        emailInput.setBaseDialog(dialog);
        emailInput.setOnEtDropListener(this);
        emailInput.setInputHint(mGameAct.getString(R.string.vsdk_security_email_et_hint));
        codeInput = dialog.findViewById(R.id.layout_user_change_bind_vercode_eiv);
        codeInput.setInputHint(mGameAct.getString(R.string.vsdk_vercode_et_hint));

        backIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        
        // With configured countries, the first entry becomes the default area code. Its country
        // code is stored as the view's tag next to the "+code" text. When the area control equals
        // the Korea string, the area selector is hidden, a fixed "010" prefix is shown, and KR is
        // forced.
        if (SdkConfig.phoneAreaCountries != null) {
            TextView tvAreaCode = phoneInput.getEtAreaCodeTv();
            tvAreaCode.setText("+" + CountryCodes.getPhoneCode(SdkConfig.phoneAreaCountries[0]));
            tvAreaCode.setTag(SdkConfig.phoneAreaCountries[0]);

            if (mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())) {
                phoneInput.getEtAreaCodePrefixTv().setVisibility(View.VISIBLE);
                phoneInput.setEtAreaCodePrefixValue("010");
                phoneInput.setEtAreaCodeVisibility(View.GONE);
                tvAreaCode.setText("+" + CountryCodes.getPhoneCode("KR"));
                tvAreaCode.setTag("KR");
            }
        }

        // 清除 Token
        SdkUserInfo.getInstance().setChangeBindCodeToken("");
        // verifyOldAccount, bindNewAccount and sendVerCode each refuse to proceed while one of
        // these tokens is empty. Clearing both here means each opening of the screen starts
        // without them.
        SdkUserInfo.getInstance().setChangeBindAccountCheckToken("");

        // Fills titles and the old account, and resets both countdowns before the first
        // interaction.
        restoreState();
    }

    @Override
    public void onClick(View view) {
        // The same Next button checks the old account before verification and binds the new one
        // afterwards. The send button requests a code for whichever stage is current.
        if (view == nextButton) {
            if (codeVerified) {
                bindNewAccount();
            } else {
                verifyOldAccount();
            }
        } else if (view == sendCodeButton) {
            sendVerCode();
        } else {
            if (view == backIcon) {
                dialog.showRegister();
            }
        }
    }

    @Override
    protected void onLoadingDialogCancel() {
        loginPresent.cancelTask(1);
    }

    @Override
    public void onPresentSuccess(int request_state, BaseEntity.Response response) {

    }

    @Override
    public void onPresentError(int request_state, ErrorInfo error) {

    }

    /**
     * Removing every pending message stops the self-reposting countdown once the layout is gone.
     * The gating tokens are cleared as on init.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        SdkUserInfo.getInstance().setChangeBindCodeToken("");
        SdkUserInfo.getInstance().setChangeBindAccountCheckToken("");
    }

    @Override
    protected void restoreState() {
        // Called from initView and again after the old account is verified. Before verification it
        // shows the stored old account loaded from SdkUserInfo. Once codeVerified is true it hides
        // that row, shows the input for the new account, clears the code field and relabels Next
        // as bind.
        titleText.setText(mailMode ? R.string.vsdk_change_mail_title : R.string.vsdk_change_phone_title);
        tipText.setText(mailMode ? R.string.vsdk_change_mail_label_tips : R.string.vsdk_change_phone_label_tips);

        if (!mailMode) {
            accountLayout.setVisibility(View.VISIBLE);
            bindPhone = SdkUserInfo.getInstance().getBindPhone();
            accountText.setText(bindPhone);
            accountTypeText.setText(R.string.vsdk_user_change_phone_head);
            if (codeVerified) {
                nextButton.setText(R.string.vsdk_ac_safe_btn_bind);
                phoneInput.setVisibility(View.VISIBLE);
                emailInput.setVisibility(View.GONE);
                accountLayout.setVisibility(View.GONE);
                codeInput.setInputText("");
            }
        } else {
            accountLayout.setVisibility(View.VISIBLE);
            bindMail = SdkUserInfo.getInstance().getBindMail();
            accountText.setText(bindMail);
            accountTypeText.setText(R.string.vsdk_user_change_mail_head);
            if (codeVerified) {
                nextButton.setText(R.string.vsdk_ac_safe_btn_bind);
                phoneInput.setVisibility(View.GONE);
                emailInput.setVisibility(View.VISIBLE);
                codeInput.setInputText("");
                accountLayout.setVisibility(View.GONE);
            }
        }

        // Resetting both counters and dropping pending ticks re-enables the send button. Because
        // of this, right after verification a code for the new account can be requested without
        // waiting out the old countdown.
        phoneCountdown = defaultCountdown;
        mailCountdown = defaultCountdown;
        refreshCountdownButton();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void saveState() {

    }

    /**
     * 绑定新手机或新邮箱
     */
    private void bindNewAccount() {
        // 检查验证 Token
        String verifyToken = SdkUserInfo.getInstance().getChangeBindCodeToken();
        // verifyOldAccount clears this token on success, so this check passes only if the token
        // has been set again after that step.
        if (TextUtils.isEmpty(verifyToken)) {
            CustomLog.Toast(mCtx, R.string.vsdk_verify_code_error);
            return;
        }
        String smsCode = codeInput.getInputText();
        if (TextUtils.isEmpty(smsCode)) {
            CustomLog.Toast(mCtx, R.string.vsdk_first_get_vercode);
            return;
        }

        BaseEntity.Request request;
        if (mailMode) {
            // The address must pass CheckUtil.checkEmail before a request is built. An invalid
            // address toasts and sends nothing.
            String email = emailInput.getInputText().trim();
            if (!CheckUtil.checkEmail(email)) {
                CustomLog.Toast(mCtx, R.string.vsdk_login_email_format_error);
                return;
            }
            request = new AuthAccountEntity.ChangeBindMailRequest(mCtx, emailInput.getInputText(), smsCode);
        } else {
            String phone = phoneInput.getInputText();
            if (TextUtils.isEmpty(phone) || !CheckUtil.checkNumber(phone)) {
                CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
                return;
            }
            // The phone is sent as areaCode#prefix+number. For example, area 82, prefix "010" and
            // input "12345678" give "82#01012345678". If the area code can't be parsed, it starts
            // with "0#".
            phone = getAreaCode() + "#" + phoneInput.getEtAreaCodePrefixValue() + phoneInput.getInputText();
            request = new AuthAccountEntity.ChangeBindPhoneRequest(mCtx, phone, smsCode);
        }
        RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {

            @Override
            public void onSuccess(String data) {
                final BaseEntity.Response response = new AuthAccountEntity.ChangeBindCodeResponse(data);
                if (response.isSuccess()) {
                    // When the user type is 12, the presenter's doAutoPhoneLogin is started before
                    // the new binding is saved locally.
                    if (SdkUserInfo.getInstance().getUserType() == 12) {
                        loginPresent.doAutoPhoneLogin();
                    }
                    if (mailMode) {
                        SdkUserInfo.getInstance().setBindMail(emailInput.getInputText());
                    } else {
                        // Stores the same areaCode#prefix+number form that was sent in the
                        // request.
                        String bindPhone = getAreaCode() + "#" + phoneInput.getEtAreaCodePrefixValue() + phoneInput.getInputText();
                        SdkUserInfo.getInstance().setBindPhone(bindPhone);
                    }
                    CustomLog.Toast(mCtx, R.string.vsdk_user_change_bind_success, true);
                    dialog.showRegister();
                } else {
                    CustomLog.Toast(mCtx, response.getErrorMsg(), true);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (error != null) {
                    CustomLog.Toast(mGameAct, error.toString());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * 验证旧账号
     */
    private void verifyOldAccount() {
        // 检查是否获取了验证码
        String verifyToken = SdkUserInfo.getInstance().getChangeBindCodeToken();
        // Requires a code token and a non-empty code before checking the old account, which is the
        // bindPhone or bindMail value loaded in restoreState.
        if (TextUtils.isEmpty(verifyToken)) {
            CustomLog.Toast(mCtx, R.string.vsdk_change_first_get_vercode);
            return;
        }
        String smsCode = codeInput.getInputText();
        if (TextUtils.isEmpty(smsCode)) {
            CustomLog.Toast(mCtx, R.string.vsdk_first_get_vercode);
            return;
        }

        BaseEntity.Request request;
        if (mailMode) {
            request = new AuthAccountEntity.CheckOldMailCodeRequest(mCtx, bindMail, smsCode);
        } else {
            request = new AuthAccountEntity.CheckOldPhoneCodeRequest(mCtx, bindPhone, smsCode);
        }
        RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {

            @Override
            public void onSuccess(String data) {
                final BaseEntity.Response response = new AuthAccountEntity.ChangeBindAccountResponse(data);
                if (response.isSuccess()) {
                    // The order matters here. Setting the flag first makes the following
                    // restoreState switch the UI to the new-account stage. Clearing the token
                    // stops the old stage's token from satisfying bindNewAccount's check.
                    codeVerified = true;
                    SdkUserInfo.getInstance().setChangeBindCodeToken("");
                    restoreState();
                    codeInput.setEnabled(true);
                } else {
                    codeVerified = false;
                    CustomLog.Toast(mCtx, response.getErrorMsg(), true);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (error != null) {
                    CustomLog.Toast(mGameAct, error.toString());
                }
                // 如果验证出错, 则倒计时再次获取
                if (mailMode) {
                    phoneCountdown = 10;
                    handler.sendEmptyMessage(MSG_PHONE_COUNTDOWN);
                } else {
                    mailCountdown = 10;
                    handler.sendEmptyMessage(MSG_MAIL_COUNTDOWN);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 请求验证码 (验证旧账号 和 绑定新账号)
     */
    private void sendVerCode() {

        BaseEntity.Request request;

        // Once verified, a code for the new account needs the account-check token. Both tokens are
        // emptied in initView and onDestroy.
        if (codeVerified && TextUtils.isEmpty(SdkUserInfo.getInstance().getChangeBindAccountCheckToken())) {
            CustomLog.Toast(mCtx, R.string.vsdk_vercode_email_not_obtain);
            return;
        }

        // Four requests are possible, one for each pairing of mode and stage. Before verification
        // the code goes to the stored old account without validation. After verification the
        // entered new address or number must pass its format check first.
        if (mailMode) {
            if (codeVerified) {
                String email = emailInput.getInputText().trim();
                if (!CheckUtil.checkEmail(email)) {
                    CustomLog.Toast(mCtx, R.string.vsdk_login_email_format_error);
                    return;
                }
                request = new AuthAccountEntity.SendChangeMailVerCodeRequest(mCtx, emailInput.getInputText());
            } else {
                // Before verification, the old-mail code request sends bindMail.
                request = new AuthAccountEntity.SendOldSafeMailCodeRequest(mCtx, bindMail);
            }
        } else {
            if (codeVerified) {
                String phone = phoneInput.getInputText();
                if (TextUtils.isEmpty(phone) || !CheckUtil.checkNumber(phone)) {
                    CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
                    return;
                }
                phone = getAreaCode() + "#" + phoneInput.getEtAreaCodePrefixValue() + phoneInput.getInputText();
                request = new AuthAccountEntity.SendChangePhoneVerCodeRequest(mCtx, phone);
            } else {
                // Uses the stored old number as loaded from SdkUserInfo in restoreState, without
                // the area-code formatting applied to new numbers.
                request = new AuthAccountEntity.SendOldPhoneVerCodeRequest(mCtx, bindPhone);
            }
        }
        RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {

            @Override
            public void onSuccess(String data) {
                // Only a successful response starts the countdown for the current mode and enables
                // the code field. A failure just toasts the server message.
                final BaseEntity.Response response = new AuthAccountEntity.ChangeBindCodeResponse(data);
                if (response.isSuccess()) {
                    if (mailMode) {
                        handler.sendEmptyMessage(MSG_MAIL_COUNTDOWN);
                    } else {
                        handler.sendEmptyMessage(MSG_PHONE_COUNTDOWN);
                    }
                    codeInput.setEnabled(true);
                    CustomLog.Toast(mCtx, R.string.vsdk_vercode_send_success);
                } else {
                    CustomLog.Toast(mCtx, response.getErrorMsg(), true);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                if (mailMode) {
                    phoneCountdown = 10;
                    handler.sendEmptyMessage(MSG_PHONE_COUNTDOWN);
                } else {
                    mailCountdown = 10;
                    handler.sendEmptyMessage(MSG_MAIL_COUNTDOWN);
                }
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * 获取区号, 解析失败时返回 0
     */
    private int getAreaCode() {
        // Returns 0 on any parse failure, such as empty or non-numeric text. Integer.parseInt
        // accepts a leading plus sign, so "+82" yields 82.
        int areaCode = 0;
        try {
            areaCode = Integer.parseInt(phoneInput.getEtAreaCodeValue().trim().replaceAll("/+", ""));
        } catch (Exception e) {

        }
        return areaCode;
    }

    /**
     * 刷新倒计时显示
     */
    private void refreshCountdownButton() {
        // Reads the counter for the current mode. The null check skips the update while the views
        // are not yet looked up. At 42 the button shows "42S", greyed and disabled; at 60 or more
        // it shows the send label, enabled.
        int countdown = mailMode ? mailCountdown : phoneCountdown;
        if (sendCodeButton == null) {
            return;
        }
        if (countdown >= defaultCountdown) {
            sendCodeButton.setText(R.string.vsdk_btn_sendcode);
            sendCodeButton.setBackgroundResource(R.drawable.vsdk_bg_main_corners5all);
            sendCodeButton.setEnabled(true);
        } else {
            sendCodeButton.setText(countdown + "S");
            sendCodeButton.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all);
            sendCodeButton.setEnabled(false);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 检查账号类型
     */
    private String checkAccountType(String et) {
        // Returns "phone" when the trimmed text passes CheckUtil.checkNumber. Otherwise it toasts
        // the phone format error and returns null.
        if (CheckUtil.checkNumber(et.trim())) {
            return "phone";
        } else {
            CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
            return null;
        }
    }

    /**
     * 检查邮箱格式
     */
    private boolean checkEmailFormat(String sEmail) {
        // Toasts the mail format error and returns false when CheckUtil.checkEmail rejects the
        // text.
        if (!CheckUtil.checkEmail(sEmail)) {
            CustomLog.Toast(mGameAct, R.string.vsdk_login_email_format_error);
            return false;
        }
        return true;
    }

    @Override
    public void onEtDrop(View v, boolean isShow) {

    }
}
