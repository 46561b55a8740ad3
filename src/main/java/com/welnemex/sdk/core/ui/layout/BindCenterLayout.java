/*
 * Shows a page for binding a phone number or an email to the current user, with two tabs that
 * share one verification-code row and one confirm button. restoreState picks the starting tab from
 * the page name and resumes any running resend countdown, and each tab switch redraws the page
 * from the values bound in SdkUserInfo. Sending a code posts a request; on success it starts a
 * once-per-second Handler countdown whose counters are static, so they carry over between
 * instances of this page. Confirming submits a bind request with the code, stores the bound value
 * in SdkUserInfo, reloads bind-gift info and then leaves the page through the owning dialog.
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
import com.black.tools.res.SelectorUtils;
import com.black.tools.runtime.LanguageUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.config.CountryCodes;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.data.entity.AuthAccountEntity;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;
import com.welnemex.sdk.core.ui.dialog.LoginDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.ui.widget.EditInputView;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * Implements EditInputView's drop listener only so it can register with the email and phone
 * inputs; the callback does nothing.
 */
public class BindCenterLayout extends BaseLayout implements EditInputView.OnEtDropListener {
    /**
     * Confirm button text sizes, which TextView.setTextSize(float) reads as scaled pixels. The
     * small size is used for the longer labels: go bind the other value, and gift received.
     */
    private static final int LARGE_TEXT_SIZE=16;
    private static final int SMALL_TEXT_SIZE=14;
    /**
     * Handler message codes for the two countdowns; they differ so each countdown can be queried
     * and posted on its own.
     */
    private static final int MSG_EMAIL_COUNTDOWN=222;
    private static final int MSG_PHONE_COUNTDOWN=111;
    private ImageView closeIv;
    private ImageView backIv;
    private TextView titleTv;
    private TextView tipsTv;
    private TextView phoneTab;
    private TextView emailTab;
    private EditInputView phoneInput;
    private EditInputView verifyCodeInput;
    private EditInputView emailInput;
    private Button sendCodeBtn;
    private Button confirmBtn;
    private LinearLayout verifyCodeLayout;

    /**
     * Which tab is showing. It decides which countdown the send button displays and which request
     * send and confirm build.
     */
    private boolean isEmailMode;
    /**
     * Seconds left before another code may be sent. 60 means idle with the button enabled; any
     * lower value means a countdown is running. Static, so the value outlives this layout and is
     * shared by every instance.
     */
    private static int emailCountdown=60;
    private static int phoneCountdown=60;
    /**
     * The phone number, in the form area#prefix+digits, that the last code was requested for;
     * submitBind requires the typed number to still match it.
     */
    private String boundPhone;
    private final BaseDialog dialog;
    /**
     * True when opened as the bind_mail page, which starts on the email tab with the email title
     * and tips.
     */
    private final boolean isBindMail;
    private ISDK.SwitchAccountCallback switchCallback;

    /**
     * Each tick decrements its countdown and posts the next tick one second later; at 0 the
     * counter resets to 60 and no further tick is posted. Example: starting at 60, the first tick
     * shows 59S at once, and about 60 seconds later 0S turns back into the send label. Ticks keep
     * running while the other tab shows, but the button is refreshed only for the active tab.
     */
    private final Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_PHONE_COUNTDOWN){
                if(phoneCountdown>0){
                    phoneCountdown--;
                    handler.sendEmptyMessageDelayed(MSG_PHONE_COUNTDOWN,1000);
                }else {
                    phoneCountdown=60;
                }
                if(!isEmailMode){
                    refreshSendCodeButton();
                }
            }else if(msg.what == MSG_EMAIL_COUNTDOWN){
                if(emailCountdown>0){
                    emailCountdown--;
                    handler.sendEmptyMessageDelayed(MSG_EMAIL_COUNTDOWN,1000);
                }else {
                    emailCountdown=60;
                }
                if(isEmailMode){
                    refreshSendCodeButton();
                }
            }
        }
    };

    /**
     * pageName only sets isBindMail; any value other than bind_mail opens the phone tab.
     */
    public BindCenterLayout(LayoutDialog dialog, Activity act, String pageName){
        super(act);
        this.dialog = dialog;
        this.isBindMail="bind_mail".equals(pageName);
    }

    /**
     * Used from the login flow. It always opens the phone tab, and closing finishes the login
     * because no switch callback is set.
     */
    public BindCenterLayout(LoginDialog dialog, Activity act){
        super(act);
        this.dialog = dialog;
        this.isBindMail=false;
    }

    /**
     * With a non-null callback, close and back finish an account switch through it instead of
     * finishing the login.
     */
    public BindCenterLayout(LoginDialog dialog, Activity act, String pageName, ISDK.SwitchAccountCallback callback){
        super(act);
        this.dialog = dialog;
        this.isBindMail="bind_mail".equals(pageName);
        this.switchCallback = callback;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        // The layout replaces the dialog's content, so every view below is looked up from the
        // dialog after this call.
        dialog.setContentView(R.layout.vsdk_layout_user_bindcenter);

        this.titleTv = (TextView) dialog.findViewById(R.id.layout_user_bindcenter_title_tv);
        this.tipsTv=(TextView)dialog.findViewById(R.id.layout_user_bindcenter_tips_tv);
        this.backIv = (ImageView)dialog.findViewById(R.id.layout_user_bindcenter_back_iv);
        this.backIv.setOnClickListener(this);
        // Back has no previous page to return to in a LoginDialog, so the arrow is hidden there.
        if(dialog instanceof LoginDialog){
            this.backIv.setVisibility(View.GONE);
        }
        this.closeIv = (ImageView)dialog.findViewById(R.id.layout_user_bindcenter_close_iv);
        this.closeIv.setOnClickListener(this);

        ((TextView)dialog.findViewById(R.id.layout_user_bindcenter_uid_tv)).setText(SdkUserInfo.getInstance().getUserId());
        TextView usertypeTv = (TextView)dialog.findViewById(R.id.layout_user_bindcenter_usertype_tv);
        String usernameVisi=SdkUserInfo.getInstance().getUserTypeName();
        usertypeTv.setText(SdkUserInfo.getInstance().getUserTypeName());
        // Users whose type name is account are labelled Email instead.
        if(usernameVisi.equalsIgnoreCase("account")){
            usertypeTv.setText("Email");
        }

        this.phoneTab=(TextView)dialog.findViewById(R.id.layout_user_bindcenter_label_bindphone_tv);
        this.phoneTab.setOnClickListener(this);
        this.emailTab=(TextView)dialog.findViewById(R.id.layout_user_bindcenter_label_bindemail_tv);
        this.emailTab.setOnClickListener(this);
        this.emailInput=(EditInputView)dialog.findViewById(R.id.layout_user_bindcenter_bindemail_eiv);
        this.emailInput.setOnEtDropListener(this);
        this.emailInput.setBaseDialog(dialog);
        this.emailInput.setInputHint(mGameAct.getString(R.string.vsdk_security_email_et_hint));
        this.phoneInput=(EditInputView)dialog.findViewById(R.id.layout_user_bindcenter_bindphone_eiv);
        this.phoneInput.setOnEtDropListener(this);
        this.phoneInput.setBaseDialog(dialog);
        this.phoneInput.setInputHint(mGameAct.getString(R.string.vsdk_phone_et_hint));
        this.phoneInput.setEtAreaCodeVisibility(View.VISIBLE);
        this.phoneInput.setEtAreaCodeDropIvVisibility(View.VISIBLE);
        // Tapping the area code opens a country-code picker that writes the chosen code back into
        // phoneInput.
        this.phoneInput.setEtAreaCodeOnClick(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                PromptDialog.create(mGameAct).showCountryCodeInput(phoneInput)
                        .show();
            }
        });

        this.verifyCodeLayout=(LinearLayout)dialog.findViewById(R.id.layout_user_bindcenter_vercode_ll);
        this.verifyCodeInput=(EditInputView)dialog.findViewById(R.id.layout_user_bindcenter_vercode_eiv);
        this.verifyCodeInput.setInputHint(mGameAct.getString(R.string.vsdk_vercode_et_hint));
        this.sendCodeBtn =(Button)dialog.findViewById(R.id.layout_user_bindcenter_sendcode_btn);
        this.sendCodeBtn.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        this.sendCodeBtn.setOnClickListener(this);
        this.sendCodeBtn.setOnTouchListener(this);
        this.sendCodeBtn.setText(R.string.vsdk_btn_sendcode);
        this.confirmBtn =(Button)dialog.findViewById(R.id.layout_user_bindcenter_confirm_btn);
        this.confirmBtn.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        this.confirmBtn.setOnClickListener(this);
        this.confirmBtn.setOnTouchListener(this);
        this.confirmBtn.setText(R.string.vsdk_ac_safe_btn_bind);
        this.confirmBtn.setTextSize(LARGE_TEXT_SIZE);
        // Tab, title and countdown state are applied only after all views are found, because
        // restoreState uses them.
        restoreState();
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onClick(View v) {
        // In a login flow, close ends the login or the account switch; otherwise the dialog is
        // dismissed only if it is still showing.
        if (closeIv == v) {
            if(dialog instanceof LoginDialog) {
                if(switchCallback==null){
                    ((LoginDialog)dialog).finishLogin();
                }else{
                    ((LoginDialog)dialog).finishSwitchAccount(switchCallback);
                }
            }
            else{
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } else if (backIv == v) {
            // Back returns to the previous page of a LayoutDialog; in a LoginDialog it ends the
            // flow the same way close does.
            if(dialog instanceof LayoutDialog) {
                ((LayoutDialog)dialog).goBack();
            }else if(dialog instanceof LoginDialog){
                if(switchCallback==null){
                    ((LoginDialog)dialog).finishLogin();
                }else{
                    ((LoginDialog)dialog).finishSwitchAccount(switchCallback);
                }
            }
        }else if(phoneTab==v){
            showPhoneMode();
        }else if(emailTab==v){
            showEmailMode();
        }else if(sendCodeBtn==v){
            sendVerifyCode();
        }else if(confirmBtn==v){
            onConfirmClick();
        }
    }

    /**
     * Binds only when the active tab has nothing bound yet. If the tab is already bound, the
     * button acts as a shortcut: with email bound and no phone, a click moves to the phone tab,
     * and the other way round. With both bound it does nothing.
     */
    private void onConfirmClick(){
        String mail=SdkUserInfo.getInstance().getBindMail();
        String phone=SdkUserInfo.getInstance().getBindPhone();
        if(isEmailMode?!TextUtils.isEmpty(mail):!TextUtils.isEmpty(phone)){
            if(isEmailMode&&TextUtils.isEmpty(phone)){
                showPhoneMode();
            }else if(!isEmailMode&&TextUtils.isEmpty(mail)){
                showEmailMode();
            }
            return;
        }
        submitBind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the handler stops updating these views. The static counters keep
        // their last value, and the next instance's restoreState resumes from it.
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPresentError(int reqTag, ErrorInfo errorInfo) {
        // -1001 is logged as an empty response and shown as a network error; -1002 is logged as a
        // cancelled task and shows nothing; any other state toasts the server message.
        if(-1001==errorInfo.getState()){
            BlackLog.showLogE("response is null");
            CustomLog.Toast(mCtx, R.string.vsdk_network_error);
        }else if(-1002==errorInfo.getState()){
            BlackLog.showLogE("user cancel the task");
        }else{
            CustomLog.Toast(mCtx,errorInfo.getMsg());
        }

        // A running countdown with under 10 seconds left is raised to 10, so after an error the
        // user still waits at least that long before resending. Idle counters at 60 are left as
        // they are.
        if(phoneCountdown<10){
            phoneCountdown=10;
        }
        if(emailCountdown<10){
            emailCountdown=10;
        }
    }

    @Override
    public void onPresentSuccess(int reqTag, BaseEntity.Response response) {
        // Only logs. The requests on this page deliver their results through the callbacks in
        // submitBind, sendVerifyCode and refreshBindGift.
        BlackLog.showLogD("edit pwd successfully, so dismiss the dialog's content view");
    }

    @Override
    protected void restoreState() {
        BlackLog.showLogD("restoreState -> bindPhoneGiftState:"+ SdkConfig.bindPhoneGiftState+" bindEmailGiftState:"+ SdkConfig.bindEmailGiftState);
        // Because the counters are static, a countdown started by an earlier instance may still be
        // below 60 with no tick queued on this handler; posting one tick resumes it. The
        // hasMessages check stops a second tick chain from starting, which would make the
        // countdown run twice as fast.
        if(phoneCountdown<60&&!handler.hasMessages(MSG_PHONE_COUNTDOWN)){
            handler.sendEmptyMessageDelayed(MSG_PHONE_COUNTDOWN,1000);
        }
        if(emailCountdown<60&&!handler.hasMessages(MSG_EMAIL_COUNTDOWN)){
            handler.sendEmptyMessageDelayed(MSG_EMAIL_COUNTDOWN,1000);
        }
        // Runs before the tab is chosen, using the current isEmailMode. showPhoneMode or
        // showEmailMode refreshes the button again when the chosen tab is unbound.
        refreshSendCodeButton();
        titleTv.setText(isBindMail?R.string.vsdk_ac_safe_label_bind_mail : R.string.vsdk_ac_safe_label_bind_phone);
        tipsTv.setText(isBindMail?R.string.vsdk_bind_mail_label_tips : R.string.vsdk_bind_phone_label_tips);
        if(isBindMail){
            showEmailMode();
        }else {
            showPhoneMode();
        }
    }

    @Override
    protected void saveState() {

    }


    private void submitBind(){
        // An empty code stops here, before any phone check or request.
        final String verCode = verifyCodeInput.getInputText();
        if(TextUtils.isEmpty(verCode)){
            CustomLog.Toast(mCtx,R.string.vsdk_first_get_vercode);
            return;
        }
        // Copied to a final local so the success callback stores the value for the tab that was
        // submitted, even if the user switches tabs while the request runs.
        final boolean isInBindEmailLayoutTemp=isEmailMode;
        BaseEntity.Request bindReq;
        if(isEmailMode){
            bindReq=new AuthAccountEntity.BindSafeMailRequest(mCtx,emailInput.getInputText(),verCode);
        }else{
            String phone=phoneInput.getInputText();
            if(TextUtils.isEmpty(phone)||!CheckUtil.checkNumber(phone)){
                CustomLog.Toast(mCtx,R.string.vsdk_login_phone_format_error);
                return;
            }

            // Rebuilds the number in the same form sendVerifyCode stored. For example, area +82,
            // prefix 010 and input 12345678 give 82#01012345678.
            String phoneNum = parseAreaCode() + "#" + phoneInput.getEtAreaCodePrefixValue() + phoneInput.getInputText();
            // Rejects the bind when no code has been requested yet or the number was edited since,
            // because the code belongs to boundPhone.
            if (TextUtils.isEmpty(boundPhone) || TextUtils.isEmpty(phoneNum) || !boundPhone.equals(phoneNum)) {//保持一致性
                CustomLog.Toast(mCtx,R.string.vsdk_vercode_phone_inconsistent);
                return;
            }
            // The stored boundPhone is sent and later saved, not the typed text.
            bindReq=new AuthAccountEntity.BindPhoneRequest(mCtx, boundPhone,verCode);
        }
        RequestControl.getInstance().doPostAndLoadingView(mGameAct, bindReq, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                AuthAccountEntity.AuthAccountResponse resp=new AuthAccountEntity.AuthAccountResponse(result);
                // Only a success whose type is the bind flag counts; any other reply toasts its
                // error message.
                if(resp.isSuccess()&&resp.getType()==AuthAccountEntity.AuthAccountResponse.AUTHACCOUNT_TYPE_BIND_FLAG) {
                    if(isInBindEmailLayoutTemp){
                        SdkUserInfo.getInstance().setBindMail(emailInput.getInputText());
                    }else{
                        SdkUserInfo.getInstance().setBindPhone(boundPhone);
                    }
                    // refreshBindGift leaves the page once the gift info loads, while the success
                    // toast is shown right away.
                    refreshBindGift();
                    CustomLog.Toast(mCtx, R.string.vsdk_user_bind_success,true);
                }else{
                    CustomLog.Toast(mCtx, resp.getErrorMsg(),true);
                }
            }


            @Override
            public void onCancel() {

            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // The whole ErrorInfo string is toasted, and only when errorInfo is non-null.
                if(errorInfo!=null){
                    CustomLog.Toast(mGameAct,errorInfo.toString());
                }
            }
        });
    }

    private void sendVerifyCode() {
        // reserror is true when the input is valid. An invalid email only toasts and skips the
        // request below; an invalid phone returns at once.
        boolean reserror=true;
        if(isEmailMode){
            String mail=emailInput.getInputText().trim();
            reserror= CheckUtil.checkEmail(mail);
            if(!reserror) {
                CustomLog.Toast(mCtx,R.string.vsdk_login_email_format_error);
            }
        }else{
            String phone=phoneInput.getInputText().trim();
            if(TextUtils.isEmpty(phone)||!CheckUtil.checkNumber(phone)){
                CustomLog.Toast(mCtx,R.string.vsdk_login_phone_format_error);
                return;
            }else{
                // Recorded before the cooldown check, so the number updates even when a running
                // countdown blocks the send.
                boundPhone = parseAreaCode() + "#" + phoneInput.getEtAreaCodePrefixValue() + phoneInput.getInputText();
            }
        }
        if(reserror){
            BaseEntity.Request vercodeReq=null;
            if(isEmailMode){
                // A countdown below 60 means the last code was sent too recently; the click is
                // ignored and no message is shown.
                if(emailCountdown<60){
                    return;
                }
                vercodeReq=new AuthAccountEntity.SendSafeMailCodeRequest(mCtx,emailInput.getInputText());
            }else{
                if(phoneCountdown<60){
                    return;
                }
                String phoneNum = parseAreaCode() + "#" + phoneInput.getEtAreaCodePrefixValue() +phoneInput.getInputText();
                vercodeReq=new AuthAccountEntity.SendPhoneCodeRequest(mCtx,phoneNum);
            }
            RequestControl.getInstance().doPostAndLoadingView(mGameAct, vercodeReq, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String result) {
                    AuthAccountEntity.AuthAccountResponse resp=new AuthAccountEntity.AuthAccountResponse(result);
                    if(resp.isSuccess() && resp.getType()== AuthAccountEntity.AuthAccountResponse.AUTHACCOUNT_TYPE_SENDCODE_FLAG){
                        // isEmailMode is read when the response arrives, so the countdown that
                        // starts is the one for the tab showing at that moment.
                        if(isEmailMode){
                            handler.sendEmptyMessage(MSG_EMAIL_COUNTDOWN);
                        }else{
                            handler.sendEmptyMessage(MSG_PHONE_COUNTDOWN);
                        }
                        // The code input is enabled once a code has been sent.
                        verifyCodeInput.setEnabled(true);
                    }else{
                        CustomLog.Toast(mCtx, resp.getErrorMsg(),true);
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    // A failed send starts a 10-second cooldown instead of the full one; the
                    // immediate tick takes it from 10 to 9.
                    if(isEmailMode){
                        emailCountdown=10;
                        handler.sendEmptyMessage(MSG_EMAIL_COUNTDOWN);
                    }else{
                        phoneCountdown=10;
                        handler.sendEmptyMessage(MSG_PHONE_COUNTDOWN);
                    }
                }
            });
        }
    }

    @Override
    public void onEtDrop(View etView, boolean isDrop) {

    }

    /**
     * Reads the area code text, removes runs of slashes and parses what is left. Integer.parseInt
     * accepts a leading plus, so +82 gives 82. A null, empty or non-numeric value gives 0, which
     * becomes the 0# part of the phone string.
     */
    private int parseAreaCode(){
        int areaCode=0;
        try {
            String managerCode = phoneInput.getEtAreaCodeValue().trim();
            managerCode = managerCode.replaceAll("/+","");
            areaCode= Integer.parseInt(managerCode);
        }catch (Exception ex){
            return 0;
        }
        return areaCode;
    }

    /**
     * Selects the email tab. With no bound email it shows the code row, clears the code and
     * refreshes the send button for the email countdown. With an email bound it shows the address
     * locked, hides the code row and sets the confirm button to either a prompt to bind a phone
     * or, if both are bound, a reward label.
     */
    private void showEmailMode(){
        this.isEmailMode=true;
        this.phoneTab.setBackgroundResource(R.color.vsdk_transparent);
        this.phoneTab.setTextColor(SelectorUtils.getColorSelector(mGameAct,R.color.vsdk_theme_main, R.color.vsdk_theme_main_pressed));
        this.emailTab.setBackgroundResource(R.drawable.vsdk_label_right_selected_bg);
        this.emailTab.setTextColor(SelectorUtils.getColorSelector(mGameAct,R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        this.phoneInput.setVisibility(View.GONE);
        this.emailInput.setVisibility(View.VISIBLE);
        String emailStr= SdkUserInfo.getInstance().getBindMail();
        if(TextUtils.isEmpty(emailStr)){
            this.confirmBtn.setTextSize(LARGE_TEXT_SIZE);
            this.confirmBtn.setText(R.string.vsdk_ac_safe_btn_bind);
            this.verifyCodeLayout.setVisibility(View.VISIBLE);
            verifyCodeInput.setInputText("");
            refreshSendCodeButton();
        }else{
            this.emailInput.setInputText(emailStr);
            this.emailInput.setEnabled(false);
            // INVISIBLE, not GONE, so the hidden code row still takes up its space in the layout.
            this.verifyCodeLayout.setVisibility(View.INVISIBLE);
            if(TextUtils.isEmpty(SdkUserInfo.getInstance().getBindPhone())) {
                this.confirmBtn.setTextSize(SMALL_TEXT_SIZE);
                this.confirmBtn.setText(mCtx.getResources().getString(R.string.vsdk_bind_click_to_go, mCtx.getResources().getString(R.string.vsdk_bind_phone)));
            }else{
                refreshRewardButton();
            }
        }
    }

    /**
     * Selects the phone tab, sets a default area code and then, like showEmailMode, shows either
     * code entry or the bound number with the matching confirm label.
     */
    private void showPhoneMode(){
        this.isEmailMode=false;
        this.phoneTab.setBackgroundResource(R.drawable.vsdk_label_left_selected_bg);
        this.phoneTab.setTextColor(SelectorUtils.getColorSelector(mGameAct,R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        this.emailTab.setBackgroundResource(R.color.vsdk_transparent);
        this.emailTab.setTextColor(SelectorUtils.getColorSelector(mGameAct,R.color.vsdk_theme_main, R.color.vsdk_theme_main_pressed));
        this.phoneInput.setVisibility(View.VISIBLE);
        this.emailInput.setVisibility(View.GONE);
        // The default area code comes from the device locale's country, or else from the first
        // configured area. The country code is kept as the view's tag.
        if(SdkConfig.phoneCodeAreas !=null){
            TextView areaCodeNumTv = phoneInput.getEtAreaCodeTv();
            if (LanguageUtils.getLocaleDefault() != null && !TextUtils.isEmpty(LanguageUtils.getLocaleDefault().getCountry())) {
                String defualtCountry = LanguageUtils.getLocaleDefault().getCountry();
                areaCodeNumTv.setText("+" + CountryCodes.getAreaCode(defualtCountry));
                areaCodeNumTv.setTag(defualtCountry);
            } else {
                areaCodeNumTv.setText("+" + CountryCodes.getAreaCode(SdkConfig.phoneCodeAreas[0]));
                areaCodeNumTv.setTag(SdkConfig.phoneCodeAreas[0]);
            }
            // When the game's area control equals the Korea resource string, the picker is hidden,
            // a fixed 010 prefix is shown and the area is forced to KR, overriding the locale
            // default.
            if(mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())){
                phoneInput.getEtAreaCodePrefixTv().setVisibility(View.VISIBLE);
                phoneInput.setEtAreaCodePrefixValue("010");
                phoneInput.setEtAreaCodeVisibility(View.GONE);
                areaCodeNumTv.setText("+" + CountryCodes.getAreaCode("KR"));
                areaCodeNumTv.setTag("KR");
            }
        }

        String phoneStr= SdkUserInfo.getInstance().getBindPhone();
        if(TextUtils.isEmpty(phoneStr)){
            this.confirmBtn.setTextSize(LARGE_TEXT_SIZE);
            this.confirmBtn.setText(R.string.vsdk_ac_safe_btn_bind);
            this.verifyCodeLayout.setVisibility(View.VISIBLE);
            verifyCodeInput.setInputText("");
            refreshSendCodeButton();
        }else{
            try{
                // Bound phones are stored as area#number, so 82#01012345678 displays as (+82)
                // 01012345678. A value without # makes phones[1] throw, and the raw string is
                // shown instead. Either way the input is locked and the picker hidden.
                String[] phones=phoneStr.split("#");
                String phoneNum="(+"+phones[0]+") "+phones[1];
                this.phoneInput.setInputText(phoneNum);
            }catch (Exception e){
                this.phoneInput.setInputText(phoneStr);
            }finally {
                this.phoneInput.setEnabled(false);
                phoneInput.setEtAreaCodeVisibility(View.GONE);
                phoneInput.setEtAreaCodeDropIvVisibility(View.INVISIBLE);
            }
            this.verifyCodeLayout.setVisibility(View.INVISIBLE);
            if(TextUtils.isEmpty(SdkUserInfo.getInstance().getBindMail())) {
                this.confirmBtn.setTextSize(SMALL_TEXT_SIZE);
                this.confirmBtn.setText(mCtx.getResources().getString(R.string.vsdk_bind_click_to_go, mCtx.getResources().getString(R.string.vsdk_bind_email)));
            }else{
                refreshRewardButton();
            }
        }
    }

    /**
     * Picks the received or the receive label from bindPhoneGiftState alone; a state of 2 selects
     * received.
     */
    private void refreshRewardButton(){
        if (2 == SdkConfig.bindPhoneGiftState) {
            this.confirmBtn.setText(R.string.vsdk_bind_gift_received);
            this.confirmBtn.setTextSize(SMALL_TEXT_SIZE);
        } else {
            this.confirmBtn.setText(R.string.vsdk_bind_reward_receive);
            this.confirmBtn.setTextSize(LARGE_TEXT_SIZE);
        }
    }

    private void refreshSendCodeButton(){
        // Shows the active tab's countdown. Below 60 it shows text such as 42S on a grey, disabled
        // button; at 60 it shows the send label on an enabled one.
        int count=0;
        if(isEmailMode){
            count=emailCountdown;
        }else{
            count=phoneCountdown;
        }
        // Returns without any change while the button has not been looked up yet.
        if(this.sendCodeBtn==null){
            return;
        }
        if (count < 60) {
            this.sendCodeBtn.setText(count + "S");
            this.sendCodeBtn.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all);
            this.sendCodeBtn.setEnabled(false);
        } else {
            this.sendCodeBtn.setText(R.string.vsdk_btn_sendcode);
            this.sendCodeBtn.setBackgroundResource(R.drawable.vsdk_bg_main_corners5all);
            this.sendCodeBtn.setEnabled(true);
        }
    }

    private void refreshBindGift(){
        // Called after a successful bind to reload gift info, then closes the page the same way
        // back or close would.
        AuthAccountEntity.GetBindInitRequest requste = new AuthAccountEntity.GetBindInitRequest(mGameAct);
        RequestControl.getInstance().doPost(requste, new ISDK.Callback<String>() {

            @Override
            public void onSuccess(String result) {
                // The parsed response is built but not kept.
                new AuthAccountEntity.BindGiftRewardResponse(result);
                // Dialog navigation is posted with runOnUiThread, so it runs on the UI thread
                // whichever thread delivers this callback.
                mGameAct.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if(dialog instanceof LayoutDialog) {
                            ((LayoutDialog)dialog).goBack();
                        }else if(dialog instanceof LoginDialog){
                            if(switchCallback==null){
                                ((LoginDialog)dialog).finishLogin();
                            }else{
                                ((LoginDialog)dialog).finishSwitchAccount(switchCallback);
                            }
                        }
                    }
                });
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // On failure, every bind-gift state is reset to 0 and every reward to null.
                SdkConfig.bindPhoneGiftState =0;
                SdkConfig.bindEmailGiftState =0;
                SdkConfig.bindAllGiftState =0;
                SdkConfig.bindPhoneGiftReward =null;
                SdkConfig.bindEmailGiftReward =null;
                SdkConfig.bindAllGiftReward =null;
            }
        });
    }
}
