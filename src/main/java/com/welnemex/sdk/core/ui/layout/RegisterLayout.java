/*
 * Runs the phone sign-up screen inside a LoginDialog: the user picks an area code, asks for an SMS
 * code, then submits the number and code to register. sendVerCode builds the full phone key, posts
 * the send request and starts a one-second countdown on countdownHandler that keeps the send
 * button disabled; its callback stores the returned token in SdkConfig. register rebuilds the same
 * key, requires it to match the one the code was sent to, and passes it with the code and token to
 * LoginPresent, whose success callback hands the logged-in user to the dialog. The countdown value
 * is static and the last send time is kept in shared preferences, so restoreState can resume a
 * running countdown when the screen is rebuilt.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.black.tools.res.SelectorUtils;
import com.black.tools.runtime.LanguageUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.component.present.LoginPresent;
import com.welnemex.sdk.core.config.CountryCodes;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.LogReportControl;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.control.SharedPreferencesControl;
import com.welnemex.sdk.core.data.entity.AuthAccountEntity;
import com.welnemex.sdk.core.data.entity.LoginUserEntity;
import com.welnemex.sdk.core.ui.dialog.LoginDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.ui.widget.EditInputView;
import com.welnemex.sdk.core.ui.widget.ServiceTermView;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * @hide
 */
public class RegisterLayout extends BaseLayout implements ServiceTermView.OnTvClickListener,
        EditInputView.OnEtFocusChangeListener, EditInputView.OnEtDropListener {
    private TextView loginLinkTv;
    private EditInputView vercodeInput;
    private EditInputView phoneInput;
    private Button sendCodeBtn;
    private Button signUpBtn;
    private ServiceTermView termView;
    private TextView loginTv;
    private LoginPresent presenter;
    private LoginDialog dialog;

    // vercode
    private static int countdownSeconds = 60;
    private String pendingAccount;
    /**
     * Full phone key of the last send request, in the form areaCode#prefix+number; register only
     * proceeds when the current input produces the same string.
     */
    private String pendingPhone;
    private String pendingToken;

    private Activity activity;

    public RegisterLayout(LoginDialog loginDialog, Activity activity) {
        super(activity);
        this.dialog = loginDialog;
        this.activity = activity;
    }

    @Override
    protected void initPresenter() {
        if (presenter == null)
            presenter = new LoginPresent(mCtx);
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_register);
        loginLinkTv = dialog.findViewById(R.id.layout_register_login_tv);
        phoneInput = dialog.findViewById(R.id.layout_register_phone_eiv);
        phoneInput.setOnEtDropListener(this);
        phoneInput.setBaseDialog(dialog);
        phoneInput.setInputHint(mGameAct.getString(R.string.vsdk_phone_et_hint));
        phoneInput.setEtAreaCodeVisibility(View.VISIBLE);
        phoneInput.setEtAreaCodeDropIvVisibility(View.VISIBLE);
        phoneInput.setEtAreaCodeOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the Thailand area-code mode is configured, the area code is fixed and
                // tapping it opens no picker.
                if (mGameAct.getString(R.string.sdk_phone_code_area_thailand).equals(GameConfig.getPhoneCodeAreaControl())) {
                    return;
                }
                PromptDialog.create(mGameAct)
                        .showCountryCodeInput(phoneInput)
                        .show();
            }
        });

        // The default comes from the device locale's country when it has one, otherwise from the
        // first configured country code; the country code is kept as the view's tag and the text
        // shown is '+' plus its dialing code.
        if (SdkConfig.countryCodes != null) {
            TextView countryCodeTV = phoneInput.getEtAreaCodeTv();
            if (LanguageUtils.getLocaleDefault()!=null&& !TextUtils.isEmpty(LanguageUtils.getLocaleDefault().getCountry())) {
                String area=LanguageUtils.getLocaleDefault().getCountry();

                countryCodeTV.setText("+" +CountryCodes.getAreaCode(area));
                countryCodeTV.setTag(area);
            }else {
                String countryCode = SdkConfig.countryCodes[0];
                countryCodeTV.setText("+" + CountryCodes.getAreaCode(countryCode));
                countryCodeTV.setTag(countryCode);
            }

            // Korean mode overrides the default: it shows the fixed prefix 010, which sendVerCode
            // and register both put before the number, hides the area-code field and forces KR.
            if (mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())) {
                phoneInput.getEtAreaCodePrefixTv().setVisibility(View.VISIBLE);
                phoneInput.setEtAreaCodePrefixValue("010");

                phoneInput.setEtAreaCodeVisibility(View.GONE);
                String countryCode = "KR";
                countryCodeTV.setText("+" + CountryCodes.getAreaCode(countryCode));
                countryCodeTV.setTag(countryCode);
            }

            // Thailand mode forces TH and hides the drop-down icon, matching the click guard
            // above.
            if (mGameAct.getString(R.string.sdk_phone_code_area_thailand).equals(GameConfig.getPhoneCodeAreaControl())) {
                phoneInput.setEtAreaCodeDropIvVisibility(View.GONE);
                String countryCode = "TH";
                countryCodeTV.setText("+" + CountryCodes.getAreaCode(countryCode));
                countryCodeTV.setTag(countryCode);
            }
        }
        vercodeInput = dialog.findViewById(R.id.layout_register_vercode_eiv);
        sendCodeBtn = dialog.findViewById(R.id.layout_register_sendcode_btn);
        sendCodeBtn.setOnClickListener(this);
        sendCodeBtn.setOnTouchListener(this);

        signUpBtn = dialog.findViewById(R.id.layout_register_signup_btn);
        termView = dialog.findViewById(R.id.layout_register_term_tsv);
        loginLinkTv.setTextColor(SelectorUtils.getColorSelector(activity,
                R.color.vsdk_title_unfocus_text_color, R.color.vsdk_theme_main));
        loginLinkTv.setOnClickListener(this);

        signUpBtn.setTextColor(SelectorUtils.getColorSelector(activity,
                R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        signUpBtn.setOnClickListener(this);
        signUpBtn.setOnTouchListener(this);

        termView.setOnTvClickListener(this);
        termView.setOnPrivacyListener(v -> dialog.openPrivacyPolicyDialog(termView));

        // init phone, vercode texts
        loginLinkTv.setText(R.string.vsdk_login_phone_tv_title);
        dialog.initTextViewText(R.id.layout_register_register_tv, R.string.vsdk_register_phone_tv_title);
        phoneInput.setInputHint(mCtx.getString(R.string.vsdk_phone_et_hint));
        vercodeInput.setInputHint(mCtx.getString(R.string.vsdk_vercode_et_hint));
        signUpBtn.setText(R.string.vsdk_enter_button_content);
        
        loginTv = dialog.findViewById(R.id.layout_login_tv);
        loginTv.setOnTouchListener(this);
        loginTv.setOnClickListener(this);

        restoreState();
    }

    @Override
    public void onClick(View v) {
        if (loginLinkTv == v || v == loginTv) {// 返回至登录界面
            closeDialog();
        } else if (signUpBtn == v) {
               register();
        } else if (v == sendCodeBtn) {
            sendVerCode();
        }
    }

    @Override
    public void onEtFocusChange(View view, boolean hasFocus) {
    }

    @Override
    public void onEtDrop(View v, boolean isShow) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending countdown ticks so none touch the button after the layout is destroyed.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onLoadingDialogCancel() {
        presenter.cancelTask(1);
    }

    @Override
    protected void saveState() {
    }

    @Override
    public void onPresentError(int action, ErrorInfo errorInfo) {
        // -1001 is shown as a network error and -1002 (user cancelled) is only logged; any other
        // state shows the message carried by the error.
        if (-1001 == errorInfo.getState()) {
            BlackLog.showLogE("response is null");
            CustomLog.Toast(mCtx, R.string.vsdk_network_error);
        } else if (-1002 == errorInfo.getState()) {
            BlackLog.showLogE("user cancel the task");
        } else {
            CustomLog.Toast(mCtx, errorInfo.getMsg());
        }
    }

    @Override
    public void onPresentSuccess(int action, BaseEntity.Response response) {
        BlackLog.showLogD("register successfully, so dismiss the dialog");
        // unregister presenter
        presenter.detachView(this);
        dialog.loginSuccess((LoginUserEntity.LoginUserResponse) response);
    }

    @Override
    public void onTvClick(View v) {
        dialog.openUserServiceTermDialog(termView);
    }

    @Override
    protected void restoreState() {
        long lastSendTime = SharedPreferencesControl.getLong(activity, "LastPhoneSendSmsTime", 0L);
        Long nowSeconds = System.currentTimeMillis() / 1000;
        // Only an elapsed time strictly between 0 and 60 seconds resumes a countdown: for a code
        // sent 15 seconds ago, countdownSeconds becomes 60 - 15 = 45. Otherwise the static value
        // is left unchanged.
        if (0 < (nowSeconds - lastSendTime) && (nowSeconds - lastSendTime) < 60) {
            countdownSeconds = (int) (60 - (nowSeconds - lastSendTime));
        }
        BlackLog.showLogI("RegisterLayout =  mTime = " + countdownSeconds);
        // Any value below 60 means a countdown is due: the button is greyed and disabled, and the
        // handler loop starts from the current value.
        if (countdownSeconds < 60) {
            sendCodeBtn.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all);
            sendCodeBtn.setText(countdownSeconds + "S");
            sendCodeBtn.setEnabled(false);
            countdownHandler.sendEmptyMessage(1);
        } else {
            sendCodeBtn.setBackgroundResource(R.drawable.vsdk_bg_main_corners5all);
            sendCodeBtn.setText(mGameAct.getString(R.string.vsdk_btn_sendcode));
            sendCodeBtn.setEnabled(true);
        }
    }

    private void register() {
        String account = phoneInput.getInputText();
        String vercode = vercodeInput.getInputText();

        // The local number must be non-empty and pass CheckUtil.checkNumber before any other
        // check.
        if (TextUtils.isEmpty(account) || !CheckUtil.checkNumber(account)) {
            CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
            return;
        }

        String areaCode = getAreaCode();
        // Built exactly as in sendVerCode: with area code +82, prefix 010 and input 12345678 it
        // becomes 82#01012345678.
        String inputPhone = areaCode + '#' + phoneInput.getEtAreaCodePrefixValue()+ account;

        // No code has been requested on this screen yet, so there is no phone to register against.
        if (TextUtils.isEmpty(pendingPhone)) {
            CustomLog.Toast(mCtx, R.string.vsdk_vercode_email_not_obtain);
            return;
        }

        // Rejects a number or area code changed after the code was sent, since the code belongs to
        // pendingPhone.
        if (!pendingPhone.equals(inputPhone)) {
            CustomLog.Toast(mCtx, R.string.vsdk_vercode_phone_inconsistent);
            return;
        }

        // The click is reported before the code and terms checks, so it is logged even when
        // registration does not go ahead.
        LogReportControl.reportLoginClickEvent(mGameAct, "phone_sms", 1, account, vercode);
        if (TextUtils.isEmpty(vercode)) {
            CustomLog.Toast(mCtx, R.string.vsdk_first_get_vercode);
        } else {
            if (termView.isTermIvClicked()) {
                // Uses pendingPhone, which equals the string just built, and the token saved by
                // sendVerCodeCallback.
                presenter.doPhoneRegister(pendingPhone, vercode, SdkConfig.verCodeToken);
            } else {
                CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
            }
        }
    }

    private void sendVerCode() {
        String account = phoneInput.getInputText();     // phone
        if (TextUtils.isEmpty(account) || !CheckUtil.checkNumber(account)) {
            CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
            return;
        }

        String areaCode = getAreaCode();
        // The '#' separates the area-code digits from the prefix and number; register rebuilds the
        // same string to compare.
        pendingPhone = areaCode + '#' + phoneInput.getEtAreaCodePrefixValue()+ phoneInput.getInputText();

        AuthAccountEntity.SendPhoneVerCodeRegisterRequest registRequest =
                new AuthAccountEntity.SendPhoneVerCodeRegisterRequest(mCtx, pendingPhone);
        RequestControl.getInstance().doPostAndLoadingView(mGameAct, registRequest, sendVerCodeCallback);
        sendCodeBtn.setEnabled(false);
        sendCodeBtn.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all);
        // A value of 60 means no countdown is running; only then is the handler loop started and
        // the send time saved, so a send during a countdown neither starts a second loop nor
        // resets the saved time.
        if (countdownSeconds == 60) {
            countdownHandler.sendEmptyMessage(1);
            SharedPreferencesControl.putLong(activity, "LastPhoneSendSmsTime", System.currentTimeMillis() / 1000);
        }
    }

    private final ISDK.Callback<String> sendVerCodeCallback = new ISDK.Callback<String>() {
        @Override
        public void onSuccess(String data) {
            BlackLog.showLogD("sendVerCodeCallback -> data:" + data);
            AuthAccountEntity.PhoneRegisterVerCodeResponse response =
                    new AuthAccountEntity.PhoneRegisterVerCodeResponse(data);
            if (response.isSuccess()) {
                // The token is kept in SdkConfig and passed with the code in register; a failed
                // send clears it.
                SdkConfig.verCodeToken = response.getToken();
                CustomLog.Toast(mGameAct, R.string.vsdk_vercode_send_success);
            } else {
                SdkConfig.verCodeToken = null;
                CustomLog.Toast(mCtx, response.getErrorMsg());
            }
        }

        @Override
        public void onError(ErrorInfo info) {
            if (info != null) {
                CustomLog.Toast(mGameAct, info.toString());
            }
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Each what=1 message shows the current value, decrements it and posts the next tick one
     * second later. Starting from 45, the button reads 45S down to 1S, and the tick after 1S
     * resets the value to 60 and re-enables the button with its normal text and background.
     */
    private final Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (countdownSeconds > 0) {
                    sendCodeBtn.setText(countdownSeconds + "S");
                    countdownSeconds--;
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    try {
                        sendCodeBtn.setText(R.string.vsdk_btn_sendcode);
                        sendCodeBtn.setBackgroundResource(R.drawable.vsdk_bg_main_corners5all);
                        sendCodeBtn.setEnabled(true);
                        // Resetting to 60 is what lets sendVerCode and restoreState treat the
                        // countdown as finished.
                        countdownSeconds = 60;
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    private void closeDialog() {
        // Stops the countdown before leaving. countdownSeconds keeps its current value, and when
        // the screen is shown again within 60 seconds restoreState recomputes it from the saved
        // send time.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        // Detached before backToLogin so this layout gets no presenter callbacks once it is left.
        presenter.detachView(this);
        saveState();
        dialog.backToLogin();
    }

    private String getAreaCode() {
        String areaCode = "";
        try {
            // Strips whitespace and the '+' sign, so '+82' becomes '82'; if reading the value
            // throws, the empty string is returned.
            areaCode = phoneInput.getEtAreaCodeValue().trim().replaceAll("\\+", "");
        } catch (Exception e) {

        }
        return areaCode;
    }
    /**
     * Trims the value before checking it and shows the email format message when the check fails.
     */
    private boolean isValidNumber(String value) {
        if (CheckUtil.checkNumber(value.trim())) {
            return true;
        } else {
            CustomLog.Toast(mCtx, R.string.vsdk_login_email_format_error);
            return false;
        }
    }
}
