/*
 * Runs the forgot-password and reset-password flow inside a LayoutDialog, where the user gets a
 * verification code by phone or email and has it checked before moving to the change-password
 * screen. In forget mode the user types a phone number (with an area code) or an email address. In
 * reset mode the bound phone or email from SdkUserInfo is shown instead. sendCode posts a send
 * request; its callback stores a token in SdkUserInfo, and verifyCode refuses to post the check
 * request until that token exists. A Handler drives a 60-second resend countdown whose start time
 * is saved in SharedPreferences, so restoreState can resume it.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.content.res.Resources;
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
import com.black.tools.runtime.LanguageUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.component.present.LoginPresent;
import com.welnemex.sdk.core.config.CountryCodes;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.control.SharedPreferencesControl;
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
 * @ClassName: ForgetPwdLayout
 * @Description:忘记密码 or 重置密码 视图处理
 */

public class ForgetPwdLayout extends BaseLayout {
    /**
     * Seconds left before a code can be resent; 60 means idle. It is static, so the value carries
     * over between instances of this layout within the process.
     */
    private static int countdown =60;
    /**
     * Created once in initPresenter; only attach, detach and cancelTask are used here, since all
     * requests go through RequestControl.
     */
    private LoginPresent presenter;

    private Button nextButton;
    private Button sendCodeButton;
    private ImageView backImage;
    private TextView tipText;
    private TextView wayText;
    private TextView securityWayText;
    private TextView accountText;
    private TextView accountTypeText;
    private LinearLayout phoneLayout;
    private LinearLayout emailLayout;
    private LinearLayout accountLayout;
    private EditInputView phoneInput;
    private EditInputView emailInput;
    private EditInputView codeInput;

    /**
     * In forget mode, sendCode sets this to the composed area-code#prefix+number string it sends.
     * In reset mode it holds the account's bound phone, read from SdkUserInfo.
     */
    private String bindPhone = "";
    /**
     * Bound email read from SdkUserInfo; only used for display in reset mode.
     */
    private String bindMail = "";
    /**
     * Chooses the channel (true = phone, false = email) for sending and verifying, and which token
     * verifyCode requires. The send callback reads it when the reply arrives.
     */
    private boolean phoneMode = true;

    /**
     * Either MODE_FORGET_PWD or MODE_RESET_PWD; several places compare it to the literal 0 instead
     * of the constant.
     */
    private int mode;
    private final LayoutDialog dialog;

    /**
     * 用于判断当前布局是"忘记密码"还是"重置密码"，以便在交互和显示上进行相应的调整
     */
    public static final int MODE_FORGET_PWD = 0;
    public static final int MODE_RESET_PWD = 1;

    /**
     * Stores the host dialog and the starting mode; views are bound later in initView, not here.
     */
    public ForgetPwdLayout(LayoutDialog dialog, Activity act,int mode) {
        super(act);
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    protected void initPresenter() {
        // Creates the presenter only once but attaches the view on every call, so a later detach
        // from the back button or a successful check can be undone by running this again.
        if (presenter ==null){
            presenter =new LoginPresent(mCtx);
        }
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        // The content view must be set before any findViewById below, or those lookups cannot find
        // the new layout's views.
        dialog.setContentView(R.layout.vsdk_layout_forget_pwd);

        accountLayout = dialog.findViewById(R.id.layout_user_forget_pwd_account_ll);
        accountText = dialog.findViewById(R.id.layout_user_forget_pwd_account_tv);
        accountTypeText = dialog.findViewById(R.id.layout_user_forget_pwd_account_type_tv);

        nextButton = dialog.findViewById(R.id.bt_next);
        backImage = dialog.findViewById(R.id.layout_user_mailverify_back_iv);
        //手机
        phoneLayout = dialog.findViewById(R.id.find_pwd_ll_phone);
        sendCodeButton = dialog.findViewById(R.id.bt_get_msg);

        emailLayout  = dialog.findViewById(R.id.find_pwd_ll_email);
        phoneInput = dialog.findViewById(R.id.et_phone);
        emailInput = dialog.findViewById(R.id.et_email);

        wayText =  dialog.findViewById(R.id.find_pwd_tv_way);
        tipText =  dialog.findViewById(R.id.find_pwd_tv_tip);
        securityWayText = dialog.findViewById(R.id.find_pwd_tv_way_security);
        
        phoneInput.setBaseDialog(dialog);
        phoneInput.setInputHint(mGameAct.getString(R.string.vsdk_phone_et_hint));
        phoneInput.setEtAreaCodeVisibility(View.VISIBLE);
        phoneInput.setEtAreaCodeDropIvVisibility(View.VISIBLE);
        phoneInput.setEtAreaCodeOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the configured area control equals the Thailand string, the code list is
                // not opened and the area code stays fixed at TH.
                if(mGameAct.getString(R.string.sdk_phone_code_area_thailand).equals(GameConfig.getPhoneCodeAreaControl())){
                    return;
                }
                PromptDialog.
                        create(mGameAct).
                        showCountryCodeInput(phoneInput).show();
            }
        });

        codeInput= dialog.findViewById(R.id.et_msg);

        nextButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        wayText.setOnClickListener(this);
        securityWayText.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);

        BlackLog.showLogD("local = " + LanguageUtils.getLocaleDefault().getCountry());
        // Default area code: the device locale's country, or the first entry of
        // SdkConfig.phoneAreaCountries when the locale has no country. The dial code is shown with
        // a plus, and the country code is kept as the tag.
        if (SdkConfig.phoneAreaCountries != null) {
            TextView etAreaCodeTv = phoneInput.getEtAreaCodeTv();
            if (LanguageUtils.getLocaleDefault() == null || TextUtils.isEmpty(LanguageUtils.getLocaleDefault().getCountry())) {
                etAreaCodeTv.setText("+" + CountryCodes.getDialCode(SdkConfig.phoneAreaCountries[0]));
                etAreaCodeTv.setTag(SdkConfig.phoneAreaCountries[0]);
            } else {
                String local = LanguageUtils.getLocaleDefault().getCountry();
                etAreaCodeTv.setText("+" + CountryCodes.getDialCode(local));
                etAreaCodeTv.setTag(local);
            }

            // Korea setting overrides the default: it shows a fixed "010" prefix, hides the
            // area-code field and forces KR. sendCode later puts this prefix in front of the typed
            // number.
            if(mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())){
                phoneInput.getEtAreaCodePrefixTv().setVisibility(View.VISIBLE);
                phoneInput.setEtAreaCodePrefixValue("010");
                phoneInput.setEtAreaCodeVisibility(View.GONE);
                etAreaCodeTv.setText("+" + CountryCodes.getDialCode("KR"));
                etAreaCodeTv.setTag("KR");
            }

            // Thailand setting hides the drop arrow and forces TH, which matches the click guard
            // above.
            if(mGameAct.getString(R.string.sdk_phone_code_area_thailand).equals(GameConfig.getPhoneCodeAreaControl())){
                phoneInput.setEtAreaCodeDropIvVisibility(View.GONE);
                etAreaCodeTv.setText("+" + CountryCodes.getDialCode("TH"));
                etAreaCodeTv.setTag("TH");
            }
        }

        // Runs last so it sees fully bound views, including sendCodeButton, which it may disable
        // for a running countdown.
        restoreState();
    }

    @Override
    public void onClick(View v) {
        if(v ==nextButton){
            verifyCode();
        }else if(v==backImage){
            // Pending countdown ticks are cleared first so the handler does not keep updating a
            // button on a layout that is being left.
            if(countdownHandler !=null){
                countdownHandler.removeCallbacksAndMessages(null);
            }
            presenter.detachView(this);
            // Forget mode (0) closes the dialog; reset mode goes to the dialog's register view
            // instead.
            if(mode ==0){
                dialog.dismiss();
            }else{
                dialog.showRegister();
            }
        }else if(v ==sendCodeButton){
            sendCode();
        }else if(v ==wayText){
            switchWay();
        }else if(v ==securityWayText){
            // Opens the dialog's nickname view with the key "change_pass".
            dialog.showNickname("change_pass");
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Stops queued countdown ticks. The static countdown value and the saved timestamp stay,
        // so a later instance resumes from them.
        if(countdownHandler !=null){
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onLoadingDialogCancel(){
        presenter.cancelTask(1);
    }

    @Override
    protected void restoreState() {
        //默认手机
        phoneMode = true;

        /* 设置标题,默认为忘记密码 */
        dialog.initTextViewText(R.id.layout_user_mailverify_title_tv,mode==0?
                R.string.vsdk_forget_pass_title:R.string.vsdk_forget_pass_reset_title);

        // Forget mode always starts on the phone panel, because phoneMode was just set to true.
        // The security-way link is hidden and the tip is shown.
        if (mode == MODE_FORGET_PWD) {
            securityWayText.setVisibility(View.GONE);
            tipText.setVisibility(View.VISIBLE);
            if(phoneMode){
                phoneLayout.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.GONE);
            }else{
                phoneLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.VISIBLE);
                accountLayout.setVisibility(View.GONE);
            }
        }else {
            tipText.setVisibility(View.GONE);
            // Reset mode starts on phone only if a phone is bound; otherwise it falls back to the
            // bound email. The switch link's text names the other channel.
            phoneMode = !TextUtils.isEmpty(SdkUserInfo.getInstance().getBindPhone());
            if(phoneMode){
                bindPhone = SdkUserInfo.getInstance().getBindPhone();
                accountText.setText(bindPhone);
                accountTypeText.setText(R.string.vsdk_user_change_phone_head);

                wayText.setText(mGameAct.getResources().
                        getText(R.string.vsdk_label_email_find_pwd));
            }else{
                bindMail = SdkUserInfo.getInstance().getBindMail();
                accountText.setText(bindMail);
                accountTypeText.setText(R.string.vsdk_user_change_mail_head);

                wayText.setText(mGameAct.getResources().
                        getText(R.string.vsdk_label_phone_find_pwd));
            }
        }


        //判断短信计时
        long lastPhoneTime = SharedPreferencesControl.getLong(mGameAct, "LastPhoneSendSmsTime", 0L);
        // Timestamps are in seconds. A send saved at 1000 read at now=1015 gives a difference of
        // 15, so countdown becomes 45. A difference of 0, a negative one or one of 60 or more
        // leaves countdown untouched.
        Long mSLastTime = System.currentTimeMillis()/1000;
        if(0<mSLastTime-lastPhoneTime && mSLastTime-lastPhoneTime<60){
            countdown = (int)(60-(mSLastTime-lastPhoneTime));
        }

        // Clears ticks left from earlier runs, so the single message sent below is the only tick
        // chain.
        if (countdownHandler !=null){
            countdownHandler.removeCallbacksAndMessages(null);
        }
        BlackLog.showLogI("RegisterLayout =  mTime = "+ countdown);
        // Below 60 a wait is in progress: the button is greyed and shows for example "45S", then
        // the handler keeps counting down. At 60 the send button is enabled.
        if(countdown <60){//发送验证码判断判断
            sendCodeButton.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all);
            sendCodeButton.setText(countdown +"S");
            sendCodeButton.setEnabled(false);
            countdownHandler.sendEmptyMessage(1);
        }else{
            sendCodeButton.setBackgroundResource(R.drawable.vsdk_bg_main_corners5all);
            sendCodeButton.setText(R.string.vsdk_btn_sendcode);
            sendCodeButton.setEnabled(true);
        }


    }

    @Override
    protected void saveState() {

    }

    /**
     * The token check must pass first: it only exists after a successful send callback (phone
     * token for phone mode, change-password token for email). After that the code must be
     * non-empty and the channel is validated.
     */
    private void verifyCode(){
        if(phoneMode){
            if(TextUtils.isEmpty(SdkUserInfo.getInstance().getVerificationCodeToken())){
                CustomLog.Toast(mCtx, R.string.vsdk_verify_code_error);
                return;
            }
        }else{
            if(TextUtils.isEmpty(SdkUserInfo.getInstance().getChangePwdToken())){
                CustomLog.Toast(mCtx, R.string.vsdk_verify_code_error);
                return;
            }
        }


        // The typed code is trimmed. An empty result stops here with a "get code first" toast.
        String mCode = this.codeInput.getInputText().trim();
        if(TextUtils.isEmpty(mCode)){
            CustomLog.Toast(mCtx, R.string.vsdk_first_get_vercode);
            return;
        }

        //校验验证码
        if (phoneMode){
            BaseEntity.Request request ;
            // Forget mode needs a typed phone that passes CheckUtil.checkNumber before the
            // forget-phone check request is built. Reset mode checks against the bound phone, with
            // no input.
            if(mode ==MODE_FORGET_PWD){
                String phone = phoneInput.getInputText().trim();
                //判断手机是否合法
                if (!TextUtils.isEmpty(phone)&& CheckUtil.checkNumber(phone)){
                    request = new AuthAccountEntity.CheckForgetPhoneCodeRequest(mCtx, mCode);
                }else{
                    CustomLog.Toast(mCtx,R.string.vsdk_login_phone_format_error);
                    return;
                }
            }else{
                request = new AuthAccountEntity.CheckPhoneVerCodeRequest(mCtx, mCode);
            }
            // checkPhoneCallback handles the reply; doPostAndLoadingView shows the loading view,
            // whose cancel goes to onLoadingDialogCancel.
            RequestControl.getInstance().doPostAndLoadingView(mGameAct, request,checkPhoneCallback);
        }else{
            BaseEntity.Request request = null;
            String email = emailInput.getInputText().trim();
            // Only forget mode validates the typed email; isValidEmail already shows its own toast
            // when it fails. Both modes then send the same code-check request.
            if(mode ==MODE_FORGET_PWD){
                //判断邮箱是否合法
                if (isValidEmail(email)){
                }else{
                    CustomLog.Toast(mGameAct,R.string.vsdk_login_email_format_error);
                    return;
                }
            }
            // The reply goes to changePwdCallback, which branches on the response type instead of
            // a plain success flag.
            request = new AuthAccountEntity.CheckPwdCodeRequest(mCtx, mCode);
            RequestControl.getInstance().doPostAndLoadingView(mGameAct, request,changePwdCallback);
        }

    }

    /**
     * Posts a send request for the current channel and mode, then starts the resend countdown if
     * none is running. The token arrives later in sendCodeCallback.
     */
    private void sendCode() {
        if(phoneMode){//判断手机格式
            if(mode ==MODE_FORGET_PWD){
                String phone = phoneInput.getInputText().trim();
                //判断手机是否合法
                if (!TextUtils.isEmpty(phone)&& CheckUtil.checkNumber(phone)){

                }else{
                    CustomLog.Toast(mCtx,R.string.vsdk_login_phone_format_error);
                    return;
                }

                // Sent phone format is areaCode#prefix+number. An area code text of "+82", prefix
                // "010" and input "12345678" give "82#01012345678". If the area code does not
                // parse, it is sent as 0.
                bindPhone = getAreaCode()+"#"+phoneInput.getEtAreaCodePrefixValue()+phoneInput.getInputText();
                AuthAccountEntity.SendForgetPhoneVerCodeRequest request = new AuthAccountEntity.SendForgetPhoneVerCodeRequest(mCtx, bindPhone);
                RequestControl.getInstance().doPostAndLoadingView(mGameAct, request,sendCodeCallback);
            }else{
                // Reset mode sends no number, so the request is built from the context alone.
                AuthAccountEntity.SendPhoneVerCodeRequest request = new AuthAccountEntity.SendPhoneVerCodeRequest(mCtx);
                RequestControl.getInstance().doPostAndLoadingView(mGameAct, request,sendCodeCallback);
            }

            //判断短信计时
            if(countdown ==60){
                // The countdown starts only when it is idle (60). This happens right after
                // posting, before any reply, and the start time is saved in seconds for
                // restoreState.
                countdownHandler.sendEmptyMessage(1);
                SharedPreferencesControl.putLong(mGameAct, "LastPhoneSendSmsTime",System.currentTimeMillis()/1000);
            }

        }else{
            // Forget mode sends to the typed email without checking its format. Reset mode sends
            // to the account's bound mail.
            BaseEntity.Request request = null;
            if(mode ==MODE_FORGET_PWD){
                String email = emailInput.getInputText().trim();
                request = new AuthAccountEntity.SendPwdCodeRequest(mGameAct, email);
            }else{
                request = new AuthAccountEntity.SendMailCodeRequest(mGameAct);
            }

            RequestControl.getInstance().doPostAndLoadingView(mGameAct, request,sendCodeCallback);

            //判断短信计时
            if(countdown ==60){
                // Email sends share the same countdown and the same "LastPhoneSendSmsTime" key as
                // phone sends, so one wait covers both channels.
                countdownHandler.sendEmptyMessage(1);
                SharedPreferencesControl.putLong(mGameAct, "LastPhoneSendSmsTime",System.currentTimeMillis()/1000);
            }
        }
    }

    /**
     * Trims the area-code text, removes runs of '/', and parses it. parseInt accepts a leading
     * plus, so "+66" gives 66. Any exception, such as non-digits or a null value, returns 0.
     */
    private int getAreaCode() {
        try {
            return Integer.parseInt(phoneInput.getEtAreaCodeValue().trim().replaceAll("/+",""));
        }  catch (Exception e) {
            return 0;
        }
    }

    /**
     * Forget mode just flips between the phone and email input panels. Reset mode first requires
     * the target channel to be bound, then shows that bound value in the account row.
     */
    private void switchWay() {
        if(mode ==MODE_FORGET_PWD){
            phoneMode = !phoneMode;
            if (phoneMode){
                tipText.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.VISIBLE);
                emailLayout.setVisibility(View.GONE);
                wayText.setText(mGameAct.getResources().
                        getText(R.string.vsdk_label_email_find_pwd));
            }else{
                tipText.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.VISIBLE);
                wayText.setText(mGameAct.getResources().
                        getText(R.string.vsdk_label_phone_find_pwd));
            }
        }else{

            // The check looks at the channel being switched to. From phone it needs a bound mail;
            // from email it needs a bound phone. If that value is missing, a toast is shown and
            // phoneMode stays unchanged.
            if(phoneMode){
                bindMail = SdkUserInfo.getInstance().getBindMail();
                if (TextUtils.isEmpty(bindMail)){
                    CustomLog.Toast(mCtx,R.string.vsdk_forget_pass_email_unbind_tip);
                    return;
                }
            }else{
                bindPhone = SdkUserInfo.getInstance().getBindPhone();
                if (TextUtils.isEmpty(bindPhone)){
                    CustomLog.Toast(mCtx,R.string.vsdk_forget_pass_phone_unbind_tip);
                    return;
                }
            }

            // Flipped only after the bound-value check passes, so the account row never shows an
            // empty target.
            phoneMode = !phoneMode;
            if (phoneMode){
                tipText.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.VISIBLE);

                accountText.setText(bindPhone);
                accountTypeText.setText(R.string.vsdk_user_change_phone_head);

                wayText.setText(mGameAct.getResources().
                        getText(R.string.vsdk_label_email_find_pwd));
            }else{
                tipText.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                emailLayout.setVisibility(View.GONE);
                accountLayout.setVisibility(View.VISIBLE);

                accountText.setText(bindMail);
                accountTypeText.setText(R.string.vsdk_user_change_mail_head);

                wayText.setText(mGameAct.getResources().
                        getText(R.string.vsdk_label_phone_find_pwd));
            }

        }
    }

    //设置视图模式（忘记密码 / 重置密码）
    public void setMode(int _mode){
        // Only updates the field. Views change on the next restoreState or switch, not right away.
        mode = _mode;
    }

    /**
     * Requests in this layout report back through the callback fields below, so these presenter
     * hooks do nothing.
     */
    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {}

    @Override
    public void onPresentError(int requestCode, ErrorInfo errorInfo) {
    }


    /**
     * Shows the format-error toast itself when CheckUtil.checkEmail rejects the address, and
     * returns false.
     */
    private boolean isValidEmail(String email) {
        if (!CheckUtil.checkEmail(email)){
            CustomLog.Toast(mGameAct,R.string.vsdk_login_email_format_error);
            return false;
        }
        return true;
    }

    /**
     * Returns the marker "phone" when the trimmed account passes the number check. Otherwise it
     * shows a format toast and returns null.
     */
    private String validatePhone(String account) {
        account =account.trim();
        if (!CheckUtil.checkNumber(account)) {
            CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
            return null;
        }
        return "phone";
    }

    /**
     * Message 1 is one countdown tick. Each tick shows the value, decrements it and queues the
     * next tick one second later. Starting from 60, the button shows "60S" down to "1S", and on
     * the next tick, at 0, the button resets.
     */
    private final Handler countdownHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The text is set before the decrement, so the first tick shows the full value,
                // for example "60S".
                if (countdown > 0) {
                    sendCodeButton.setText(countdown+"S");
                    sendCodeButton.setEnabled(false);
                    sendCodeButton.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all);
                    --countdown;
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    try {
                        if (countdownHandler != null) {
                            countdownHandler.removeCallbacksAndMessages(null);
                        }
                        sendCodeButton.setText(R.string.vsdk_btn_sendcode);
                        sendCodeButton.setBackgroundResource(R.drawable.vsdk_bg_main_corners5all);
                        sendCodeButton.setEnabled(true);
                        // Setting 60 marks the countdown idle again, which lets sendCode start a
                        // new one and restoreState enable the button.
                        countdown = 60;
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    };
    /**
     * Parses the send reply. On success it stores the returned token for the channel chosen by
     * phoneMode at reply time; verifyCode needs that token before it will post a check.
     */
    private final ISDK.Callback<String> sendCodeCallback = new ISDK.Callback<String>() {
        @Override
        public void onSuccess(String data) {
            //检查数据 ，返回数据
            BlackLog.showLogD("sendVerCodeCallback -> data:" + data);
            AuthAccountEntity.PhoneRegisterVerCodeResponse mPVVerCodeRes = new AuthAccountEntity.PhoneRegisterVerCodeResponse(data);
            if (mPVVerCodeRes.isSuccess()) {
                // If the user switched channels while the request was in flight, the token is
                // stored under the new channel.
                if(phoneMode){
                    SdkUserInfo.getInstance().setVerificationCodeToken(mPVVerCodeRes.getToken());
                }else{
                    SdkUserInfo.getInstance().setChangePwdToken(mPVVerCodeRes.getToken());
                }
                CustomLog.Toast(mGameAct, R.string.vsdk_vercode_send_success);
            } else {
                CustomLog.Toast(mCtx,mPVVerCodeRes.getErrorMsg());
            }
        }
        @Override
        public void onError(ErrorInfo errorInfo) {
            if (errorInfo != null) {
                CustomLog.Toast(mGameAct, errorInfo.toString());
            }
        }
        @Override
        public void onCancel() {}
    };

    /**
     * Handles the email code-check reply. The response type chooses between confirming a send,
     * moving to the change-password view, finishing the change, or showing the server error for
     * any other type.
     */
    private final ISDK.Callback<String> changePwdCallback = new ISDK.Callback<String>() {
        @Override
        public void onSuccess(String data) {
            //检查数据 ，返回数据
            BlackLog.showLogD("changePwdCallback -> data:" + data);
            AuthAccountEntity.ChangePwdResponse mCPVVerCodeRes = new AuthAccountEntity.ChangePwdResponse(data);
            // Types not matched by the cases fall to default, which shows the response's error
            // message.
            switch (mCPVVerCodeRes.getType()) {
                case AuthAccountEntity.ChangePwdResponse.TYPE_SEND_PWD_CODE:{
                    CustomLog.Toast(mGameAct, R.string.vsdk_vercode_send_success,true);
                    break;
                }
                case AuthAccountEntity.ChangePwdResponse.TYPE_CHECK_PWD_CODE:{
                    // The presenter is detached before the change-password view opens, so this
                    // layout stops receiving presenter updates.
                    mGameAct.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            presenter.detachView(ForgetPwdLayout.this);
                            mGameAct.runOnUiThread(() -> dialog.showChangePwd("change_bind_mail",mode));
                        }
                    });
                    break;
                }
                case AuthAccountEntity.ChangePwdResponse.TYPE_CHANGE_PWD:{
                    // The change-password token is cleared once the password has been changed, so
                    // a later email verify asks for a new code.
                    SdkUserInfo.getInstance().setChangePwdToken(null);
                    dialog.dismiss();
                    CustomLog.Toast(mGameAct, R.string.vsdk_account_change_pwd_success);
                    break;
                }
                default:{
                    CustomLog.Toast(mGameAct, mCPVVerCodeRes.getErrorMsg());
                    break;
                }
            }
        }
        @Override
        public void onError(ErrorInfo errorInfo) {
            if (errorInfo != null) {
                CustomLog.Toast(mGameAct, errorInfo.toString());
            }
        }
        @Override
        public void onCancel() {}
    };

    /**
     * Handles the phone code-check reply. On success it opens the change-password view with
     * "change_bind_phone" and the current mode; otherwise it shows the server message on the UI
     * thread.
     */
    private final ISDK.Callback<String> checkPhoneCallback = new ISDK.Callback<String>() {
        @Override
        public void onSuccess(String data) {
            //检查数据 ，返回数据
            BlackLog.showLogD("checkPhoneCallback -> data:" + data);
            AuthAccountEntity.CheckPhoneResponse mCPVCodeRes = new AuthAccountEntity.CheckPhoneResponse(data);
            if (mCPVCodeRes.isSuccess()) {
                mGameAct.runOnUiThread(() -> {
                    dialog.showChangePwd("change_bind_phone",mode);
                });
            } else {
                // The error message is read inside the UI-thread runnable from the response built
                // above.
                mGameAct.runOnUiThread(()->CustomLog.Toast(mGameAct, mCPVCodeRes.getErrorMsg()));
            }
        }
        @Override
        public void onError(ErrorInfo errorInfo) {
            // A null ErrorInfo is ignored; otherwise its toString() is shown as the toast text.
            if (errorInfo != null) {
                CustomLog.Toast(mGameAct, errorInfo.toString());
            }
        }
        @Override
        public void onCancel() {}
    };
}
