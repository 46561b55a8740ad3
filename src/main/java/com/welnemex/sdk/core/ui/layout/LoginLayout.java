/*
 * Builds and drives the sign-in screen inside a LoginDialog. initView inflates the layout and
 * wires the inputs, area-code handling, terms rows, feedback link and whichever row of channel
 * icons GameConfig selects, then calls restoreState to refill the form. Every click goes through
 * onClick, which marks interaction and dispatches to one login method; each method checks the
 * terms rows, records loginType and calls LoginPresent, whose results return through
 * onPresentSuccess or onPresentError. Phone accounts are kept as "digits#number" strings, which
 * saveState, restoreState, fillLastLoginAccount and the history popup all build or split. Most
 * user actions set userInteracted, which cancels the delayed auto guest login started from
 * initPresenter.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.black.tools.res.DensityUtils;
import com.black.tools.res.SelectorUtils;
import com.black.tools.runtime.LanguageUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.component.adapter.AbstractSpinerAdapter;
import com.welnemex.sdk.core.component.present.LoginPresent;
import com.welnemex.sdk.core.config.CountryCodes;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.AccountInfoControl;
import com.welnemex.sdk.core.control.LogReportControl;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.control.SharedPreferencesControl;
import com.welnemex.sdk.core.data.entity.LoginUserEntity;
import com.welnemex.sdk.core.data.info.EuropePrivacyInfo;
import com.welnemex.sdk.core.thirdparty.cmp.CmpApi;
import com.welnemex.sdk.core.ui.dialog.LoginDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.ui.widget.EditInputView;
import com.welnemex.sdk.core.ui.widget.ServiceTermView;
import com.welnemex.sdk.core.ui.window.AccountPopupWindow;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.util.Locale;

/**
 * Implements the input-view callbacks itself, so one instance receives drop-down, focus,
 * text-change and term-click events; view clicks arrive through the onClick override.
 */
public class LoginLayout extends BaseLayout implements EditInputView.OnDropTextChangedListener, EditInputView.OnEtFocusChangeListener, EditInputView.OnEtDropListener, ServiceTermView.OnTvClickListener {
    /**
     * Owning dialog; every view lookup, screen switch and success hand-off goes through it.
     */
    private final LoginDialog loginDialog;
    private LinearLayout rootLayout;
    /**
     * Created once in initPresenter and reused; it is detached before a screen switch and after a
     * successful login.
     */
    private LoginPresent loginPresenter;
    private TextView loginTab;
    private TextView registerTab;
    private EditInputView phoneInput;
    private EditInputView pwdInput;
    private Button loginButton;
    private ServiceTermView termView;
    private ServiceTermView cmpTermView;
    /**
     * Icons of the large row, used only when GameConfig.getGoogleCommendControl() is true; they
     * stay null otherwise.
     */
    private ImageView commendFacebookIcon, commendGoogleIcon, commendTwitterIcon,commendNaverIcon,commendPlayNowIcon,commendUidIcon;
    /**
     * Icons of the other row; they stay null in the commend branch, except hmsIcon, which each
     * branch assigns to its own view.
     */
    private ImageView facebookIcon, googleIcon, twitterIcon, amazonIcon, naverIcon,playNowIcon,uidIcon, hmsIcon, wechatIcon;
    private AccountPopupWindow accountPopup;
    /**
     * Holds "phone" or "pwd", written by onEtFocusChange and read by restoreState to put focus
     * back on the same field; while null, restoreState focuses the phone field.
     */
    private String focusedField;
    /**
     * Set by clicks, focus changes, text edits and term links; once true, the delayed runnable in
     * autoGuestLogin returns without logging in.
     */
    private Boolean userInteracted = false;
    /**
     * Account text kept across screen switches by saveState and the history popup, either as
     * "digits#number" or as the raw input when the area digits or the number are empty.
     */
    private String savedAccount;
    /**
     * Code of the login method last started, written just before each presenter call and passed to
     * LoginControl.logout on an unrecognised error; it is 1 until any method runs.
     */
    private int loginType = 1;
    /**
     * Number of taps on the account field; only the second and later taps count as interaction and
     * are reported.
     */
    private int accountClickCount = 0;
    private TextView feedbackTv;

    public LoginLayout(LoginDialog loginDialog, Activity gameAct) {
        super(gameAct);
        this.loginDialog = loginDialog;
    }

    @Override
    protected void initPresenter() {
        // The presenter is reused if initPresenter runs again, but attachView and autoGuestLogin
        // run on every call, so each call can post another auto-login timer.
        if (null == loginPresenter) {
            loginPresenter = new LoginPresent(mCtx);
        }
        loginPresenter.attachView(this);
        autoGuestLogin();
    }

    @Override
    protected void initView() {
        //获得登陆页面布局文件
        loginDialog.setContentView(R.layout.vsdk_layout_login);
        rootLayout = loginDialog.findViewById(R.id.layout_login_ll);
        loginTab = (TextView) loginDialog.findViewById(R.id.layout_login_login_tv);
        registerTab = (TextView) loginDialog.findViewById(R.id.layout_login_register_tv);
        phoneInput = (EditInputView) loginDialog
                .findViewById(R.id.layout_login_phone_eiv);
        phoneInput.setOnEtDropListener(this);
        phoneInput.setBaseDialog(loginDialog);
        phoneInput.setInputHint(mGameAct.getString(R.string.vsdk_phone_et_hint));
        phoneInput.setEtAreaCodeVisibility(View.VISIBLE);
        phoneInput.setEtAreaCodeDropIvVisibility(View.VISIBLE);
        // Tapping the area code opens a country-code picker bound to phoneInput, except in
        // Thailand mode, where the code is fixed and the tap is ignored.
        phoneInput.setEtAreaCodeOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mGameAct.getString(R.string.sdk_phone_code_area_thailand).equals(GameConfig.getPhoneCodeAreaControl())){
                    return;
                }
                PromptDialog.create(mGameAct).showCountryCodeInput(phoneInput).show();
            }
        });


        phoneInput.setOnEtViewClickListener(new EditInputView.OnEtClickListener() {
            @Override
            public void onClick() {
                // The count only grows; userInteracted is assigned from it, so it reads false
                // after the first tap and true from the second on, and only taps after the first
                // are reported.
                accountClickCount += 1;
                userInteracted = accountClickCount > 1;
                BlackLog.showLogD("mAccountEiv setOnEtViewClickListener -> currentFocus:" + accountClickCount);
                if (accountClickCount > 1) {
                    LogReportControl.reportLoginDialogClickEvent(mCtx, "login_account_click");
                }
            }
        });
        // Without a configured code list, the area-code text and tag are left as the layout
        // provides them.
        if (SdkConfig.countryCodes != null) {
            TextView etAreaCodeTv = phoneInput.getEtAreaCodeTv();
            // 优先使用当前locale的国家，否则使用列表的第一个
            if (LanguageUtils.getLocaleDefault() != null && !TextUtils.isEmpty(LanguageUtils.getLocaleDefault().getCountry())) {
                String country = LanguageUtils.getLocaleDefault().getCountry();
                // The locale country becomes the view's tag, next to the "+code" text built from
                // CountryCodes.
                etAreaCodeTv.setText("+" + CountryCodes.getDialCode(country));
                etAreaCodeTv.setTag(country);
            } else {
                etAreaCodeTv.setText("+" + CountryCodes.getDialCode(SdkConfig.countryCodes[0]));
                etAreaCodeTv.setTag(SdkConfig.countryCodes[0]);
            }
            // Korea mode hides the editable area code, shows the fixed "010" prefix and forces the
            // KR code; the hidden text still feeds getAreaCodeDigits, so saved accounts keep their
            // area digits.
            if (mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())) {
                phoneInput.getEtAreaCodePrefixTv().setVisibility(View.VISIBLE);
                phoneInput.setEtAreaCodePrefixValue("010");
                phoneInput.setEtAreaCodeVisibility(View.GONE);
                etAreaCodeTv.setText("+" + CountryCodes.getDialCode("KR"));
                etAreaCodeTv.setTag("KR");
            }
            // Thailand mode keeps the area field but removes its drop arrow and forces the TH
            // code.
            if(mGameAct.getString(R.string.sdk_phone_code_area_thailand).equals(GameConfig.getPhoneCodeAreaControl())){
                phoneInput.setEtAreaCodeDropIvVisibility(View.GONE);
                etAreaCodeTv.setText("+" + CountryCodes.getDialCode("TH"));
                etAreaCodeTv.setTag("TH");
            }
        }

        pwdInput = (EditInputView) loginDialog
                .findViewById(R.id.layout_login_pwd_eiv);
        pwdInput.setBaseDialog(loginDialog);
        pwdInput.setTag("PwdEiv");
        pwdInput.setForgetPwdShow();
        pwdInput.setOnEtViewClickListener(new EditInputView.OnEtClickListener() {
            @Override
            public void onClick() {
                BlackLog.showLogD("mPwdEiv setOnEtViewClickListener -> currentFocus:" + focusedField);
            }
        });
        loginButton = (Button) loginDialog
                .findViewById(R.id.layout_login_login_btn);
        termView = (ServiceTermView) loginDialog
                .findViewById(R.id.layout_login_term_tsv);
        cmpTermView = (ServiceTermView) loginDialog
                .findViewById(R.id.layout_login_term_cmp_tsv);
        cmpTermView.setClickContent(mGameAct.getString(R.string.vsdk_europe_privacy_lable));
        //判断是否是日文
        String currentLan = LanguageUtils.getLocaleDefault().getLanguage();
        // Java's Locale.CHINESE, SIMPLIFIED_CHINESE and TRADITIONAL_CHINESE all report the
        // language "zh", so this test is true for any Chinese locale, whatever its region.
        if (Locale.JAPANESE.getLanguage().equals(currentLan)) {
            //当前使用日文
            feedbackTv = loginDialog.findViewById(R.id.layout_login_feedback_tv_shape);
            // Shrinks the text by 2sp: the current size in pixels minus 2sp in pixels, converted
            // back to sp, so 14sp becomes 12sp. This branch changes no visibility, so both
            // feedback views keep their layout defaults.
            feedbackTv.setTextSize(DensityUtils.px2sp(mGameAct, feedbackTv.getTextSize() - DensityUtils.sp2px(mGameAct, 2)));
        } else if (Locale.CHINESE.getLanguage().equals(currentLan) || Locale.SIMPLIFIED_CHINESE.getLanguage().equals(currentLan) || Locale.TRADITIONAL_CHINESE.getLanguage().equals(currentLan)) {
            // The Chinese branch and the default branch each show exactly one of the two feedback
            // views, and feedbackTv points to the one shown.
            feedbackTv = loginDialog.findViewById(R.id.layout_login_feedback_tv_shape);
            loginDialog.findViewById(R.id.layout_login_feedback_tv).setVisibility(View.GONE);
            feedbackTv.setVisibility(View.VISIBLE);
        } else {
            feedbackTv = loginDialog.findViewById(R.id.layout_login_feedback_tv);
            loginDialog.findViewById(R.id.layout_login_feedback_tv_shape).setVisibility(View.GONE);
            feedbackTv.setVisibility(View.VISIBLE);
        }
        loginTab.setOnClickListener(this);
        registerTab.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_title_unfocus_text_color, R.color.vsdk_theme_main));
        registerTab.setOnClickListener(this);
        phoneInput.setOnEtDropListener(this);
        phoneInput.setOnEtFocusChangeListener(this);
        phoneInput.setDropEtTextChangedListener(this);
        pwdInput.setOnEtFocusChangeListener(this);
        loginButton.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        termView.setOnTvClickListener(this);
        // Opening the privacy policy counts as interaction, which cancels the pending auto guest
        // login.
        termView.setOnPrivacyListener(view -> {
            loginDialog.openPrivacyPolicyDialog(termView);
            userInteracted = true;
        });
        // Both click paths on the consent row open the consent screen only when the CMP code id
        // and the domain are both configured; otherwise the tap does nothing.
        cmpTermView.setOnTvClickListener(new ServiceTermView.OnTvClickListener() {
            @Override
            public void onTvClick(View v) {
                if(!TextUtils.isEmpty(GameConfig.getCMPCodeId()) && !TextUtils.isEmpty(GameConfig.getCMPDomain())){
                    CmpApi.getInstance().showConsent(mGameAct);
                }
            }
        });
        cmpTermView.setOnPrivacyListener(new ServiceTermView.OnPrivacyClickListener() {
            @Override
            public void onPrivacyClick(View view) {
                if(!TextUtils.isEmpty(GameConfig.getCMPCodeId()) && !TextUtils.isEmpty(GameConfig.getCMPDomain())) {
                    CmpApi.getInstance().showConsent(mGameAct);
                }
            }
        });

        // Texts and hints set here come after the layout is inflated, so they replace the layout
        // values; the password field gets the confirm-password hint.
        phoneInput.setBaseDialog(loginDialog);
        loginTab.setText(R.string.vsdk_login_phone_tv_title);
        registerTab.setText(R.string.vsdk_register_phone_tv_title);
        phoneInput.setInputHint(mGameAct.getString(R.string.vsdk_phone_et_hint));
        pwdInput.setInputHint(mGameAct.getString(R.string.vsdk_confirm_password_et_hint));
        loginButton.setText(R.string.vsdk_enter_button_content);
        feedbackTv.setText(R.string.vsdk_feedback);
        loginButton.setOnClickListener(this);
        feedbackTv.setOnClickListener(this);

        loginButton.setOnTouchListener(this);
        feedbackTv.setOnTouchListener(this);


        // 初始化登录图标事件
        if (GameConfig.getGoogleCommendControl()) {
            // Commend mode shows the large icon row and hides the other login-type row; the else
            // branch fills that other row instead.
            loginDialog.findViewById(R.id.layout_login_other_login_methods).setVisibility(View.VISIBLE);
            loginDialog.findViewById(R.id.layout_login_type_icon_ll).setVisibility(View.VISIBLE);
            loginDialog.findViewById(R.id.layout_login_type_ll).setVisibility(View.GONE);
            commendFacebookIcon = (ImageView) loginDialog.findViewById(R.id.layout_login_icon_facebook_iv);
            commendGoogleIcon = (ImageView) loginDialog.findViewById(R.id.layout_login_icon_google_iv);
            commendTwitterIcon = (ImageView) loginDialog.findViewById(R.id.layout_login_icon_twitter_iv);
            commendNaverIcon = (ImageView) loginDialog.findViewById(R.id.layout_login_icon_naver_iv);
            commendPlayNowIcon = loginDialog.findViewById(R.id.layout_login_icon_playnow_iv);
            hmsIcon = (ImageView) loginDialog.findViewById(R.id.layout_login_icon_hms_iv);
            commendUidIcon = (ImageView) loginDialog.findViewById(R.id.layout_login_icon_uid_iv);
            commendFacebookIcon.setImageResource(R.drawable.vsdk_login_icon_facebook);
            // Each icon is shown only when its channel switch is on; adjustCommendIconLayout then
            // sizes the icons by how many are visible.
            commendFacebookIcon.setVisibility(SdkConfig.ChannelSwitches.FACEBOOK ? View.VISIBLE : View.GONE);
            hmsIcon.setImageResource(R.drawable.vsdk_login_icon_hms);
            hmsIcon.setVisibility(SdkConfig.ChannelSwitches.HMS ? View.VISIBLE : View.GONE);
            commendGoogleIcon.setImageResource(R.drawable.vsdk_login_icon_google);
            commendGoogleIcon.setVisibility(SdkConfig.ChannelSwitches.GOOGLE ? View.VISIBLE : View.GONE);
            commendTwitterIcon.setImageResource(R.drawable.vsdk_login_icon_twitter);
            commendTwitterIcon.setVisibility(SdkConfig.ChannelSwitches.TWITTER ? View.VISIBLE : View.GONE);
            commendNaverIcon.setImageResource(R.drawable.vsdk_login_icon_naver);
            commendNaverIcon.setVisibility(SdkConfig.ChannelSwitches.NAVER ? View.VISIBLE : View.GONE);
            commendPlayNowIcon.setImageResource(R.drawable.vsdk_login_icon_play_now);
            commendPlayNowIcon.setVisibility(SdkConfig.ChannelSwitches.GUEST ? View.VISIBLE : View.GONE);
            commendUidIcon.setImageResource(R.drawable.vsdk_login_icon_uid);
            commendUidIcon.setVisibility(SdkConfig.ChannelSwitches.UID ? View.VISIBLE : View.GONE);
            //adjust commend icon layout
            adjustCommendIconLayout();

            commendFacebookIcon.setOnClickListener(this);
            commendGoogleIcon.setOnClickListener(this);
            commendTwitterIcon.setOnClickListener(this);
            commendPlayNowIcon.setOnClickListener(this);
            commendNaverIcon.setOnClickListener(this);
            hmsIcon.setOnClickListener(this);
            commendUidIcon.setOnClickListener(this);

            commendFacebookIcon.setOnTouchListener(this);
            commendGoogleIcon.setOnTouchListener(this);
            commendTwitterIcon.setOnTouchListener(this);
            commendPlayNowIcon.setOnTouchListener(this);
            commendNaverIcon.setOnTouchListener(this);
            hmsIcon.setOnTouchListener(this);
            commendUidIcon.setOnTouchListener(this);
        } else {
            // In this row each icon sits inside its own LinearLayout, and the visibility switch is
            // applied to that parent, so adjustIconMargins counts parents, not icons.
            facebookIcon = (ImageView) loginDialog.findViewById(R.id.layout_login_facebook_iv);
            googleIcon = (ImageView) loginDialog.findViewById(R.id.layout_login_google_iv);
            hmsIcon = (ImageView) loginDialog.findViewById(R.id.layout_login_hms_iv);
            twitterIcon = (ImageView) loginDialog.findViewById(R.id.layout_login_twitter_iv);
            naverIcon = (ImageView) loginDialog.findViewById(R.id.layout_login_naver_iv);
            amazonIcon = (ImageView) loginDialog.findViewById(R.id.layout_login_amazon_iv);
            wechatIcon = (ImageView) loginDialog.findViewById(R.id.layout_login_wechat_iv);
            playNowIcon = loginDialog.findViewById(R.id.layout_login_playnow_iv);
            uidIcon = (ImageView) loginDialog.findViewById(R.id.layout_login_uid_iv);

            facebookIcon.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_facebook, R.drawable.vsdk_login_facebook_pressed));
            ((LinearLayout) facebookIcon.getParent()).setVisibility(SdkConfig.ChannelSwitches.FACEBOOK ? View.VISIBLE : View.GONE);

            hmsIcon.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_hms, R.drawable.vsdk_login_hms_pressed));
            ((LinearLayout) hmsIcon.getParent()).setVisibility(SdkConfig.ChannelSwitches.HMS ? View.VISIBLE : View.GONE);

            googleIcon.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_google, R.drawable.vsdk_login_google_pressed));
            ((LinearLayout) googleIcon.getParent()).setVisibility(SdkConfig.ChannelSwitches.GOOGLE ? View.VISIBLE : View.GONE);


            twitterIcon.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_twitter, R.drawable.vsdk_login_twitter_pressed));
            ((LinearLayout) twitterIcon.getParent()).setVisibility(SdkConfig.ChannelSwitches.TWITTER ? View.VISIBLE : View.GONE);

            naverIcon.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_naver, R.drawable.vsdk_login_naver_pressed));
            ((LinearLayout) naverIcon.getParent()).setVisibility(SdkConfig.ChannelSwitches.NAVER ? View.VISIBLE : View.GONE);

            amazonIcon.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_amazon, R.drawable.vsdk_login_amazon_pressed));
            ((LinearLayout) amazonIcon.getParent()).setVisibility(SdkConfig.ChannelSwitches.AMAZON ? View.VISIBLE : View.GONE);

            wechatIcon.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_wechat, R.drawable.vsdk_login_wechat_pressed));
            ((LinearLayout) wechatIcon.getParent()).setVisibility(SdkConfig.ChannelSwitches.WECHAT ? View.VISIBLE : View.GONE);

            playNowIcon.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_playnow, R.drawable.vsdk_login_playnow_pressed));
            ((LinearLayout) playNowIcon.getParent()).setVisibility(SdkConfig.ChannelSwitches.GUEST ? View.VISIBLE : View.GONE);

            // The UID icon uses the same drawable for the normal and the pressed state.
            uidIcon.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_uid, R.drawable.vsdk_login_uid));
            ((LinearLayout) uidIcon.getParent()).setVisibility(SdkConfig.ChannelSwitches.UID ? View.VISIBLE : View.GONE);
            //adjust icon margins
            adjustIconMargins();

            facebookIcon.setOnClickListener(this);
            googleIcon.setOnClickListener(this);
            hmsIcon.setOnClickListener(this);
            twitterIcon.setOnClickListener(this);
            naverIcon.setOnClickListener(this);
            wechatIcon.setOnClickListener(this);
            amazonIcon.setOnClickListener(this);
            playNowIcon.setOnClickListener(this);
            uidIcon.setOnClickListener(this);

            facebookIcon.setOnTouchListener(this);
            googleIcon.setOnTouchListener(this);
            hmsIcon.setOnTouchListener(this);
            twitterIcon.setOnTouchListener(this);
            naverIcon.setOnTouchListener(this);
            wechatIcon.setOnTouchListener(this);
            amazonIcon.setOnTouchListener(this);
            uidIcon.setOnTouchListener(this);
        }
        // Runs last, after every view reference is set, because it fills phoneInput and pwdInput,
        // reads cmpTermView and builds the history popup.
        restoreState();
    }

    @Override
    public void onClick(View v) {
        // Every click first marks interaction and may send the one-time page-click report, before
        // it is dispatched.
        reportFirstClick();
        // Icon fields of the row that was not built are null, and v is never null, so those
        // comparisons simply fail. hmsIcon is one field for both rows, so one test covers both. A
        // tap on the login tab does not log in; it feeds handleRapidTap.
        if (registerTab == v) openRegister();
        else if (loginTab == v) handleRapidTap();
        else if (loginButton == v) loginWithPhone();
        else if (facebookIcon == v) loginWithFacebook();
        else if (googleIcon == v) loginWithGoogle();
        else if (twitterIcon == v) loginWithTwitter();
        else if (naverIcon == v) loginWithNaver();
        else if (wechatIcon == v) loginWithWechat();
        else if (amazonIcon == v) loginWithAmazon();
        else if (playNowIcon == v) loginAsGuest();
        else if (feedbackTv == v) openFeedback();
        // Google commend login Icon
        else if (commendFacebookIcon == v) loginWithFacebook();
        else if (commendGoogleIcon == v) loginWithGoogle();
        else if (commendTwitterIcon == v) loginWithTwitter();
        else if (commendPlayNowIcon == v) loginAsGuest();
        else if (commendNaverIcon == v) loginWithNaver();
        else if (hmsIcon == v) loginWithHms();
        else if (uidIcon == v || commendUidIcon == v) loginWithUid();
    }


    @Override
    public void onEtDrop(View eigView, boolean isVisibile) {
        // The popup is created inside showAccountPopup's posted runnable, which restoreState
        // queues at the end of initView. The anchor is reset only while the popup is hidden, and
        // then the list opens under the phone field.
        if (!accountPopup.isShowing()) {
            accountPopup.setAnchor(phoneInput);
        }
        accountPopup.showAsDropDown(phoneInput);
    }

    @Override
    public void onEtFocusChange(View view, boolean hasFocus) {
        // Only gaining focus changes focusedField, so it keeps the last field that had focus. Any
        // focus change on the password field, gained or lost, counts as interaction, but only
        // gaining focus is reported.
        if (phoneInput == view) {
            if (hasFocus) {
                focusedField = "phone";
            }
        } else if (pwdInput == view) {
            if (hasFocus) {
                focusedField = "pwd";
                LogReportControl.reportLoginDialogClickEvent(mCtx, "login_pass_click");
            }
            userInteracted = true;
        }
    }

    @Override
    protected void onLoadingDialogCancel() {
        // Cancelling the loading dialog passes request tag 1 to the presenter's cancel.
        loginPresenter.cancelTask(1);
    }

    @Override
    public void onPresentError(int reqTag, ErrorInfo errorInfo) {
        // State -1001 means the response was null and shows the network-error toast; -1002 is a
        // user cancel and is only logged; 102 shows the password error. Any other state shows the
        // server message and calls LoginControl.logout with the loginType of the last started
        // method, for example 3 after loginWithGoogle.
        if (-1001 == errorInfo.getState()) {
            BlackLog.showLogE("response is null");
            CustomLog.Toast(mCtx, R.string.vsdk_network_error);
        } else if (-1002 == errorInfo.getState()) {
            BlackLog.showLogE("user cancel the task");
        } else if (102 == errorInfo.getState()) {
            CustomLog.Toast(mCtx, R.string.vsdk_account_password_error);
        } else {
            CustomLog.Toast(mCtx, errorInfo.getMsg());
            LoginControl.logout(mGameAct, loginType);
        }
    }

    @Override
    public void onPresentSuccess(int reqTag, BaseEntity.Response dataResponse) {
        BlackLog.showLogD("login successfully, so dismiss the dialog");
        BlackLog.showLogI("LoginLayout---width:" + rootLayout.getWidth());
        BlackLog.showLogI("LoginLayout---width:" + rootLayout.getHeight());
        // Detaches before the hand-off, so no later presenter callback reaches this layout; the
        // response must be a LoginUserResponse, or the cast throws.
        loginPresenter.detachView(this);
        loginDialog.onLoginSuccess((LoginUserEntity.LoginUserResponse) dataResponse);
    }

    @Override
    public void onTextChanged() {
        // Editing the account text clears the password and puts the field back in password mode,
        // so a password filled in for one account is not sent with another.
        if (pwdInput != null) {
            pwdInput.setInputText("");
            pwdInput.setPwdOn();
            BlackLog.showLogI("onTextChanged -> mPwdEt != null");
        } else {
            BlackLog.showLogE("onTextChanged -> mPwdEt == null");
        }
        userInteracted = true;
    }

    @Override
    public void onTvClick(View termView) {
        // Always opens the terms for the termView field; the parameter of the same name is
        // ignored. cmpTermView has its own listener, so only termView reaches this method.
        loginDialog.openUserServiceTermDialog(this.termView);
        userInteracted = true;
    }

    @Override
    protected void restoreState() {
        // savedAccount comes from saveState or the history popup. If it equals the last successful
        // account, fillLastLoginAccount refills both the number and the password; otherwise only
        // the number is parsed back, and the password field is left in plain-text mode.
        if (!TextUtils.isEmpty(savedAccount)) {
            if (AccountInfoControl.getLastLoginSuccessAccount(mGameAct).equals(savedAccount)) {
                fillLastLoginAccount();
            } else {
                // Example: the saved string "12#0103456" splits into "12" and "0103456". The area
                // field becomes "+12" and the number "0103456", or "3456" in Korea mode, where the
                // three prefix characters are cut.
                if (savedAccount.contains("#")) {//判断是否含有#
                    String[] bits = savedAccount.split("#");
                    String phoneWithoutAreaCode = bits[1];
                    phoneInput.setInputText(phoneWithoutAreaCode);
                    phoneInput.setEtAreaCodeValue("+" + bits[0]);
                    if (mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())) {
                        phoneInput.setEtAreaCodeVisibility(View.GONE);
                        phoneInput.setEtAreaCodeValue("+" + bits[0]);
                        phoneInput.getEtAreaCodePrefixTv().setVisibility(View.VISIBLE);
                        phoneInput.setInputText(phoneWithoutAreaCode.substring(3));
                    }
                } else {
                    phoneInput.setInputText(savedAccount);
                }
                pwdInput.setInputTypeText();
            }
        } else {
            // With nothing saved, the form is filled from the last successful login.
            fillLastLoginAccount();
        }

        // Focus goes back to the password field only if it was the last field focused; otherwise,
        // including on the first build, it goes to the phone field.
        if ("pwd".equals(focusedField)) {
            pwdInput.requestEtFocus();
        } else {
            phoneInput.requestEtFocus();
        }
        // The consent row is shown only while isEuropePrivacyRequired is true; the same check
        // gates several of the login methods.
        cmpTermView.setVisibility(isEuropePrivacyRequired() ? View.VISIBLE : View.GONE);
        BlackLog.showLogD("restore userType:" + AccountInfoControl.getLoginSuccessUserType(mGameAct));
        // Creates the history popup, or re-anchors it, once the form has been filled.
        showAccountPopup();
    }

    @Override
    protected void saveState() {
        // Builds "digits#number" when the area digits and the number are both present, so "+12"
        // and "3456" give "12#3456"; Korea mode inserts the prefix, giving "12#0103456". If either
        // is empty, only the raw input is stored, with no area code.
        if (!TextUtils.isEmpty(getAreaCodeDigits()) && !TextUtils.isEmpty(phoneInput.getInputText())) {
            savedAccount = getAreaCodeDigits() + "#" + phoneInput.getInputText();
            if (mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())) {
                savedAccount = getAreaCodeDigits() + "#" + phoneInput.getEtAreaCodePrefixValue() + phoneInput.getInputText();
            }
        } else {
            savedAccount = phoneInput.getInputText();
        }
    }

    /**
     * 填写上次登录成功的账号
     */
    private void fillLastLoginAccount() {
        // Reads the account and the password stored by the last successful login.
        String account = AccountInfoControl.getLastLoginSuccessAccount(mGameAct);
        String pwd = AccountInfoControl.getLastLoginSuccessPwd(mGameAct);
        if (!TextUtils.isEmpty(account)) {
            //做区号裁剪
            if (account.contains("#")) {//判断是否含有#
                // Parses the "digits#number" form the same way restoreState does; in Korea mode
                // the area field is hidden, the prefix is shown and the first three characters are
                // cut from the number.
                String[] bits = account.split("#");
                String phoneWithoutAreaCode = bits[1];
                phoneInput.setInputText(phoneWithoutAreaCode);
                phoneInput.setEtAreaCodeValue("+" + bits[0]);
                if (mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())) {
                    phoneInput.setEtAreaCodeVisibility(View.GONE);
                    phoneInput.setEtAreaCodeValue("+" + bits[0]);
                    phoneInput.getEtAreaCodePrefixTv().setVisibility(View.VISIBLE);
                    phoneInput.setInputText(phoneWithoutAreaCode.substring(3));
                }
            } else {
                phoneInput.setInputText(account);
            }
            //显示上次登录成功的密码
            if (!TextUtils.isEmpty(pwd)) {
                pwdInput.setAutoPwd_On();
                pwdInput.setInputText(pwd);
            } else {
                // An account that was found but has no stored password gets the
                // expired-credentials toast, and the password field stays empty.
                CustomLog.Toast(mCtx, R.string.vsdk_alidation_information_expired);
            }
        }
        if (TextUtils.isEmpty(pwd))//自动填充登录密码，如果密码为空，直接设置显示，不要密文
        {
            pwdInput.setInputTypeText();
        }
    }

    private void adjustIconMargins() {
        // Counts the visible parent layouts and gives all nine the same horizontal margin based on
        // that count.
        LinearLayout facebookLayout = (LinearLayout) facebookIcon.getParent();//Facebook
        LinearLayout googleLayout = (LinearLayout) googleIcon.getParent();//Google
        LinearLayout twitterLayout = (LinearLayout) twitterIcon.getParent();//Twitter
        LinearLayout naverLayout = (LinearLayout) naverIcon.getParent();//Naver
        LinearLayout amazonLayout = (LinearLayout) amazonIcon.getParent();//Amazon
        LinearLayout wechatLayout = (LinearLayout) wechatIcon.getParent();//WeChat
        LinearLayout playNowLayout = (LinearLayout) playNowIcon.getParent();//playNow
        LinearLayout hmsLayout = (LinearLayout) hmsIcon.getParent();//hms
        LinearLayout uidLayout = (LinearLayout) uidIcon.getParent();//uid
        int iconNum = 0;
        if (facebookLayout.getVisibility() == View.VISIBLE) iconNum++;
        if (googleLayout.getVisibility() == View.VISIBLE) iconNum++;
        if (twitterLayout.getVisibility() == View.VISIBLE) iconNum++;
        if (naverLayout.getVisibility() == View.VISIBLE) iconNum++;
        if (amazonLayout.getVisibility() == View.VISIBLE) iconNum++;
        if (wechatLayout.getVisibility() == View.VISIBLE) iconNum++;
        if (playNowLayout.getVisibility() == View.VISIBLE) iconNum++;
        if (hmsLayout.getVisibility() == View.VISIBLE) iconNum++;
        if (uidLayout.getVisibility() == View.VISIBLE) iconNum++;
        BlackLog.showLogI("iconNum = " + iconNum);
        // One LayoutParams object, taken from the Facebook parent, is set on every parent, so they
        // all share the margins written below.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) facebookLayout.getLayoutParams();
        // With 0 visible, the guest parent becomes INVISIBLE, which keeps its space in the row
        // without drawing it. 1 to 3 visible get 6dp, 4 get 4dp, 5 get 3dp, 6 get 1dp, and 7 or
        // more get 0. For example, 5 visible icons get 3dp on each side, 6dp between neighbours.
        switch (iconNum) {
            case 0:
                playNowLayout.setVisibility(View.INVISIBLE);
                break;
            case 1:
            case 2:
            case 3:
                layoutParams.leftMargin = DensityUtils.dip2px(mGameAct, 6);
                break;
            case 4:
                layoutParams.leftMargin = DensityUtils.dip2px(mGameAct, 4);
                break;
            case 5:
                layoutParams.leftMargin = DensityUtils.dip2px(mGameAct, 3);
                break;
            case 6:
                layoutParams.leftMargin = DensityUtils.dip2px(mGameAct, 1);
                break;
            default:
                layoutParams.leftMargin = 0;
        }
        // The right margin copies the left one, so the spacing is symmetric.
        layoutParams.rightMargin = layoutParams.leftMargin;
        facebookLayout.setLayoutParams(layoutParams);
        googleLayout.setLayoutParams(layoutParams);
        twitterLayout.setLayoutParams(layoutParams);
        naverLayout.setLayoutParams(layoutParams);
        amazonLayout.setLayoutParams(layoutParams);
        wechatLayout.setLayoutParams(layoutParams);
        playNowLayout.setLayoutParams(layoutParams);
        hmsLayout.setLayoutParams(layoutParams);
        uidLayout.setLayoutParams(layoutParams);
    }

    /**
     * 使用Amazon注册登录
     */
    private void loginWithAmazon() {
        BlackLog.showLogD("doAmazonLogin() is called");
        // Checks only termView, not the consent row. Each attempt is reported with 1 when it goes
        // ahead and 0 when it is blocked.
        if (termView.isTermIvClicked()) {
            LogReportControl.reportLoginClickEvent(mGameAct, "amazon", 1);
            loginType = 7;
            loginPresenter.doAmazonLogin(mGameAct);
        } else {
            LogReportControl.reportLoginClickEvent(mGameAct, "amazon", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    private void autoGuestLogin() {
        // Runs only when the "AutoLoginConfig" flag is on and no earlier auto login is recorded
        // under "AutoLogin"; both flags default to false.
        Boolean isOpenGuestAutoLogin = SharedPreferencesControl.getBoolean(mCtx, "AutoLoginConfig", false);
        Boolean isAutoLoginSuccess = SharedPreferencesControl.getBoolean(mCtx, "AutoLogin", false);
        BlackLog.showLogD("doAutoGuestLogin: autoLoginConfig:" + isOpenGuestAutoLogin);
        BlackLog.showLogD("doAutoGuestLogin:" + isAutoLoginSuccess);
        if (!isOpenGuestAutoLogin) return;
        if (isAutoLoginSuccess) return;
        // The Handler posts to the calling thread's Looper. After 10000 ms the runnable checks the
        // state again, because the user may have acted or signed in meanwhile.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BlackLog.showLogD("doAutoGuest::hasClick:" + userInteracted);
                BlackLog.showLogD("doAutoGuest::SdkUserInfo:" + AccountInfoControl.getLoginSuccessUserType(mCtx));
                //已经登录成功
                if (AccountInfoControl.getLoginSuccessUserType(mCtx) > 0)
                    return;
                //若界面有操作，关闭游客自动登录，若无操作，自动游客登录
                if (userInteracted)
                    return;
                // Uses loginType 4, like loginAsGuest, but skips the terms checks. "AutoLogin" is
                // written when the request starts, not when it succeeds, so the auto attempt is
                // made once even if it fails.
                loginType = 4;
                LogReportControl.reportGuestAutoLoginClickEvent(mCtx, "guest_auto_login");
                loginPresenter.doGuestLogin();
                SharedPreferencesControl.putBoolean(mCtx, "AutoLogin", true);
            }
        }, 10000L);
    }

    /**
     * 使用facebook账号登录
     */
    private void loginWithFacebook() {
        BlackLog.showLogD("doFacebookLogin() is called");
        // Needs termView accepted and, when isEuropePrivacyRequired is true, cmpTermView accepted
        // too; otherwise the blocked click is reported with 0 and the read-terms toast is shown.
        if (termView.isTermIvClicked() && (!isEuropePrivacyRequired() || cmpTermView.isTermIvClicked())) {
            LogReportControl.reportLoginClickEvent(mGameAct, "facebook", 1);
            loginType = 2;
            loginPresenter.doFacebookLogin(mGameAct);
        } else {
            LogReportControl.reportLoginClickEvent(mGameAct, "facebook", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    /**
     * 使用Google账号登录
     */
    private void loginWithGoogle() {
        BlackLog.showLogD("doGoogleLogin() is called");
        // Uses the same two-row gate as loginWithFacebook.
        if (termView.isTermIvClicked() && (!isEuropePrivacyRequired() || cmpTermView.isTermIvClicked())) {
            LogReportControl.reportLoginClickEvent(mGameAct, "google", 1);
            loginType = 3;
            loginPresenter.doGoogleLogin(mGameAct);
        } else {
            LogReportControl.reportLoginClickEvent(mGameAct, "google", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    private void loginWithHms() {
        BlackLog.showLogD("doHmsLogin() is called");
        // Gated on termView only.
        if (termView.isTermIvClicked()) {
            LogReportControl.reportLoginClickEvent(mGameAct, "hms", 1);
            loginType = 11;
            loginPresenter.doHmsLogin(mGameAct);
        } else {
            LogReportControl.reportLoginClickEvent(mGameAct, "hms", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    /**
     * 使用手机号和密码登录
     */
    private void loginWithPhone() {
        // Empty input stops here with a format toast, before any report. After this point the
        // click is reported with 1 whether or not validation passes.
        String phoneOrEmail = phoneInput.getInputText();
        String pwd = pwdInput.getInputText();
        if (TextUtils.isEmpty(phoneOrEmail)) {
            CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
            return;
        }
        // validatePhone and validatePassword show their own toasts, so a failed check ends here
        // with no further message.
        String dataType = validatePhone(phoneOrEmail);
        LogReportControl.reportLoginClickEvent(mGameAct, "phone", 1);
        if (!TextUtils.isEmpty(dataType) && validatePassword(pwd)) {
            if (termView.isTermIvClicked() && (!isEuropePrivacyRequired() || cmpTermView.isTermIvClicked())){
                loginType = 12;
                // The presenter receives "digits#prefix+number", for example "12#0103456" in Korea
                // mode, the same shape saveState builds, so history entries parse back the same
                // way.
                String fullPhone = getAreaCodeDigits() + "#" + phoneInput.getEtAreaCodePrefixValue() + phoneOrEmail;
                BlackLog.showLogD("doGoogleLogin() is called----getEtAreaCodePrefixValue:"+phoneInput.getEtAreaCodePrefixValue());
                BlackLog.showLogD("doGoogleLogin() is called----phone:"+fullPhone);
                loginPresenter.doPhoneLogin(fullPhone, pwd);
            } else {
                CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
            }
        }
    }

    /**
     * Uptime of the last four login-tab taps, oldest first; the slots are zero until filled.
     */
    long[] clickTimestamps = new long[4];

    private void handleRapidTap() {
        // Shifts the times left and appends the current one. If the oldest of the four is within
        // 600 ms of now, four taps landed within 600 ms. For example, taps at 1000, 1150, 1300 and
        // 1450 ms give 1000 ≥ 1450−600 = 850, so the screen is hidden. The array is then reset, so
        // the next trigger needs four new taps.
        System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
        clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
        if (clickTimestamps[0] >= (SystemClock.uptimeMillis() - 600)) {
            dismissWithState();
            clickTimestamps = new long[4];
        }
    }

    private void loginWithNaver() {
        BlackLog.showLogD("doNaverLogin() is called");
        // Gated on termView only.
        if (termView.isTermIvClicked()) {
            LogReportControl.reportLoginClickEvent(mGameAct, "naver", 1);
            loginType = 9;
            loginPresenter.doNaverLogin(mGameAct);
        } else {
            LogReportControl.reportLoginClickEvent(mGameAct, "naver", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    /**
     * 使用游客账号登录
     */
    private void loginAsGuest() {
        BlackLog.showLogD("doGuestLogin() is called");
        // Uses the same two-row gate as loginWithFacebook; a manual guest login does not touch the
        // "AutoLogin" flag.
        if (termView.isTermIvClicked() && (!isEuropePrivacyRequired() || cmpTermView.isTermIvClicked())) {
            LogReportControl.reportLoginClickEvent(mGameAct, "guest", 1);
            loginType = 4;
            loginPresenter.doGuestLogin();
        } else {
            LogReportControl.reportLoginClickEvent(mGameAct, "guest", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    private void openFeedback() {
        // Feedback is opened by the dialog without any terms check.
        loginDialog.showFeedback();
    }

    /**
     * 界面上报（注册、登录等）
     */
    private void reportFirstClick() {
        BlackLog.showLogD("doReportClick() is called");
        // Every click marks interaction, but the page-click report is sent only once, guarded by
        // the stored "FirstCLICK" flag.
        userInteracted = true;
        if (!SharedPreferencesControl.getBoolean(mCtx, "FirstCLICK", false)) {
            LogReportControl.reportLoginDialogClickEvent(mCtx, "login_page_click");
            SharedPreferencesControl.putBoolean(mCtx, "FirstCLICK", true);
        }
    }

    private void dismissWithState() {
        // Detaches and saves before the dialog switches screens, so savedAccount is ready when
        // restoreState runs on return and no presenter result reaches this layout in the meantime.
        loginPresenter.detachView(this);
        saveState();
        loginDialog.showHidden();
    }

    private void openRegister() {
        // Same order as dismissWithState, then it switches to the register screen.
        loginPresenter.detachView(this);
        saveState();
        loginDialog.showRegister();
    }

    /**
     * 使用Twitter账号登录
     */
    private void loginWithTwitter() {
        BlackLog.showLogD("doTwitterLogin() is called");
        // Gated on termView only.
        if (termView.isTermIvClicked()) {
            LogReportControl.reportLoginClickEvent(mGameAct, "twitter", 1);
            loginType = 5;
            loginPresenter.doTwitterLogin(mGameAct);
        } else {
            LogReportControl.reportLoginClickEvent(mGameAct, "twitter", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    private void loginWithUid() {
        // Hands over to the dialog's UID screen with no terms check, and without detaching or
        // saving state first.
        loginDialog.showUidLogin();
    }

    /**
     * 执行使用微信账号登录
     */
    private void loginWithWechat() {
        BlackLog.showLogD("doWechatLogin() is called");
        // Gated on termView only.
        if (termView.isTermIvClicked()) {
            LogReportControl.reportLoginClickEvent(mGameAct, "wechat", 1);
            loginType = 6;
            loginPresenter.doWechatLogin(mGameAct);
        } else {
            LogReportControl.reportLoginClickEvent(mGameAct, "wechat", 0);
            CustomLog.Toast(mCtx, R.string.vsdk_read_accepted_terms);
        }
    }

    /**
     * 获取正在输入的地区代码
     *
     * @return 获取到的地区代码
     */
    private String getAreaCodeDigits() {
        // Removes surrounding spaces and every "+" from the area text, so " +12 " gives "12"; any
        // exception, such as a null value, yields the empty string.
        String areaCode = "";
        try {
            areaCode = phoneInput.getEtAreaCodeValue().trim().replaceAll("\\+", "");
        } catch (Exception e) {
            areaCode = "";
        }
        return areaCode;
    }

    /**
     * 显示历史账号面板
     */
    private void showAccountPopup() {
        // The runnable is posted to the phone field's queue, so the popup is created once and
        // re-anchored on each later restore.
        phoneInput.refreshOperation("none");
        phoneInput.post(new Runnable() {
            @Override
            public void run() {
                if (accountPopup == null) {
                    accountPopup = new AccountPopupWindow(mGameAct, true);
                    accountPopup.setOnItemSelectListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
                        @Override
                        public void onItemClick(String item) {
                            // Parses a history item the way restoreState does, but in Korea mode
                            // only the three prefix characters are cut; the area and prefix
                            // visibility are not changed here.
                            if (item.contains("#")) {//判断是否含有#
                                String[] bits = item.split("#");
                                String phoneWithoutAreaCode = bits[1];
                                phoneInput.setInputText(phoneWithoutAreaCode);
                                phoneInput.setEtAreaCodeValue("+" + bits[0]);
                                if (mGameAct.getString(R.string.sdk_phone_code_area_korea).equals(GameConfig.getPhoneCodeAreaControl())) {
                                    phoneInput.setInputText(phoneWithoutAreaCode.substring(3));
                                }
                                // Storing the item lets the next restoreState compare it with the
                                // last successful account.
                                savedAccount = item;
                            } else {
                                phoneInput.setInputText(item);
                                savedAccount = item;
                            }
                            // The password is looked up with the full item string. An empty result
                            // shows the expired toast and clears and masks the field; otherwise
                            // the field is filled after setAutoPwd_On and then setPwdOff is
                            // called.
                            String password = AccountInfoControl.getAccountPwd(mGameAct, item);
                            if (TextUtils.isEmpty(password)) {
                                CustomLog.Toast(mCtx, R.string.vsdk_alidation_information_expired);
                                pwdInput.setInputText("");
                                pwdInput.setPwdOn();
                            } else {
                                pwdInput.setAutoPwd_On();
                                pwdInput.setInputText(password);
                                pwdInput.setPwdOff();
                            }
                        }
                    });
                }
                accountPopup.setAnchor(phoneInput);
            }
        });
    }

    private boolean isEuropePrivacyRequired() {
        // Returns true only when the state is "1" and the open type is "2" or "3"; a missing
        // instance, state or open type counts as false.
        if (EuropePrivacyInfo.getInstance() == null) return false;
        if (EuropePrivacyInfo.getInstance().getState() == null) return false;
        if (EuropePrivacyInfo.getInstance().getState().equals("1")) {
            if (EuropePrivacyInfo.getInstance().getOpenType() == null) return false;
            return (EuropePrivacyInfo.getInstance().getOpenType().equals("2")
                    || EuropePrivacyInfo.getInstance().getOpenType().equals("3"));
        }
        return false;
    }

    private void adjustCommendIconLayout() {
        // Counts the visible icons in the commend row so that all of them can be sized alike.
        int iconNum = 0;
        if (commendFacebookIcon.getVisibility() == View.VISIBLE) iconNum++;
        if (commendGoogleIcon.getVisibility() == View.VISIBLE) iconNum++;
        if (commendTwitterIcon.getVisibility() == View.VISIBLE) iconNum++;
        if (commendPlayNowIcon.getVisibility() == View.VISIBLE) iconNum++;
        if (commendNaverIcon.getVisibility() == View.VISIBLE) iconNum++;
        if (hmsIcon.getVisibility() == View.VISIBLE) iconNum++;
        if (commendUidIcon.getVisibility() == View.VISIBLE) iconNum++;
        BlackLog.showLogI("GoogleCommendIconNum = " + iconNum);

        ViewGroup.LayoutParams facebookParams = commendFacebookIcon.getLayoutParams();
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) facebookParams;
        // 0 to 3 visible: 78×36dp with 5dp margins; 4 visible: 72×36dp with 1dp; 5 or more:
        // 55×36dp with 1dp. The single LayoutParams object from the Facebook icon is shared by all
        // seven icons.
        switch (iconNum) {
            case 1:
            case 2:
            case 3:
            case 0:
                linearLayoutParams.width = DensityUtils.dip2px(mGameAct, 78);
                linearLayoutParams.height = DensityUtils.dip2px(mGameAct, 36);
                linearLayoutParams.leftMargin = DensityUtils.dip2px(mGameAct, 5);
                break;
            case 4:
                linearLayoutParams.width = DensityUtils.dip2px(mGameAct, 72);
                linearLayoutParams.height = DensityUtils.dip2px(mGameAct, 36);
                linearLayoutParams.leftMargin = DensityUtils.dip2px(mGameAct, 1);
                break;
            default:
                linearLayoutParams.width = DensityUtils.dip2px(mGameAct, 55);
                linearLayoutParams.height = DensityUtils.dip2px(mGameAct, 36);
                linearLayoutParams.leftMargin = DensityUtils.dip2px(mGameAct, 1);
        }
        linearLayoutParams.rightMargin = linearLayoutParams.leftMargin;
        commendFacebookIcon.setLayoutParams(linearLayoutParams);
        commendGoogleIcon.setLayoutParams(linearLayoutParams);
        commendTwitterIcon.setLayoutParams(linearLayoutParams);
        commendPlayNowIcon.setLayoutParams(linearLayoutParams);
        commendNaverIcon.setLayoutParams(linearLayoutParams);
        hmsIcon.setLayoutParams(linearLayoutParams);
        commendUidIcon.setLayoutParams(linearLayoutParams);
    }

    private String validatePhone(String phone) {
        // Returns the tag "phone" when the trimmed input passes CheckUtil.checkNumber, or null
        // after a toast; loginWithPhone only checks that the result is non-empty.
        if (CheckUtil.checkNumber(phone.trim()))
            return "phone";
        else {
            CustomLog.Toast(mCtx, R.string.vsdk_login_phone_format_error);
            return null;
        }
    }

    private boolean validatePassword(String password) {
        // The check runs on the trimmed password; a failure shows the format toast and returns
        // false.
        if (CheckUtil.checkLoginPwd(password.trim())) {
            return true;
        } else {
            CustomLog.Toast(mCtx, R.string.vsdk_login_password_format_error);
            return false;
        }
    }
}
