/*
 * Shows a binding screen inside the login dialog that offers one control per enabled channel, plus
 * switch-account and continue actions. initView uses GameConfig.getGoogleCommendControl() to
 * choose between a compact icon row and a row of larger buttons. It shows only the channels whose
 * SdkConfig.ChannelSwitches flag is on, then sizes them by how many are visible. Clicking a
 * channel attaches this layout to the LoginPresent and starts a binding request with the current
 * user token; the result comes back through onPresentSuccess or onPresentError. The switchHidden
 * flag, set by hideSwitch and showSwitch, decides how continue, play-now and a successful binding
 * are reported to the dialog.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.black.tools.res.DensityUtils;
import com.black.tools.res.SelectorUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.component.present.LoginPresent;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.AccountInfoControl;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.data.entity.LoginUserEntity;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.ui.dialog.LoginDialog;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * SelectBindingLayout lets the logged-in user pick a channel to bind the account to.
 *
 * SelectBindingLayout是用于选择绑定方式的界面
 */
public class SelectBindingLayout extends BaseLayout {
    /**
     * current login dialog
     *
     * 登录窗口对象
     */
    private LoginDialog dialog;

    /**
     * login present, do the request task
     *
     * 登录Presenter，负责网络请求任务
     */
    private LoginPresent loginPresent;

    /**
     * switch button layout
     *
     * 切换账号的按钮区域布局
     */
    private LinearLayout switchLayout;

    /**
     * text view show the name of user account
     *
     * 显示当前用户登录账户的登录名称
     */
    private TextView nickNameText;

    /**
     * facebook login button
     *
     * FaceBook对应的登录按钮
     */
    private ImageView facebookButton;

    /**
     * google login button
     *
     * Google对应的登录按钮
     */
    private ImageView googleButton;

    /**
     * twitter login button
     *
     * twitter对应的登录按钮
     */
    private ImageView twitterButton;

    /**
     * naver login button
     *
     * Naver对应的登录按钮
     */
    private ImageView naverButton;

    /**
     * amazon login button
     *
     * Amazon对应的登录按钮
     */
    private ImageView amazonButton;

    /**
     * play now login button
     *
     * 快速使用对应的登录按钮
     */
    private ImageView playIcon;

    /**
     * the continue button
     *
     * “继续”按钮
     */
    private Button continueButton;

    /**
     * bindingTypeLayout holds the button rows and bindingIconLayout the compact icons. The icon
     * fields are looked up only in icon mode, except hmsIcon and playIcon, which hold the matching
     * button-mode views in the other mode.
     */
    private LinearLayout bindingTypeLayout;
    private ImageView facebookIcon;
    private ImageView googleIcon;
    private ImageView twitterIcon;
    private ImageView naverIcon;
    private ImageView hmsIcon;
    private LinearLayout bindingIconLayout;

    /**
     * the switcher of switch button, if it is <code>false</code>, the switch button is available
     *
     * 切换按钮是否隐藏的开关，默认为<code>false</code>，表示可见
     */
    private boolean switchHidden = false;

    /**
     * create a instance of class SelectBindingLayout
     *
     * 构造方法
     *
     * @param dialog login dialog 登录窗口对象
     * @param activity current activity 当前活动界面
     */
    public SelectBindingLayout(LoginDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    /**
     * 设置图标的大小、位置
     */
    private void updateIconLayout() {
        // Only called from initView's icon branch, after twitterIcon, hmsIcon and playIcon were
        // set GONE, so iconNum is at most 3 there and the first case applies. For example, with
        // facebook and google on and naver off, iconNum is 2 and every icon becomes 78x36dp with
        // 5dp on each side.
        int iconNum = 0;

        if (facebookIcon.getVisibility() == View.VISIBLE) {
            iconNum++;
        }
        if (googleIcon.getVisibility() == View.VISIBLE) {
            iconNum++;
        }
        if (twitterIcon.getVisibility() == View.VISIBLE) {
            iconNum++;
        }
        if (naverIcon.getVisibility() == View.VISIBLE) {
            iconNum++;
        }
        if (playIcon.getVisibility() == View.VISIBLE) {
            iconNum++;
        }
        if (hmsIcon.getVisibility() == View.VISIBLE) {
            iconNum++;
        }
        BlackLog.showLogI("GoogleCommendIconNum = " + iconNum);

        // This params object, read from facebookIcon, is edited and then set on all six icons, so
        // they share one instance and any later change to it affects every icon. Counts of 4 and
        // above would narrow the icons to 72dp and 55dp with 1dp margins.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) facebookIcon.getLayoutParams();
        switch (iconNum) {
            case 0:
            case 1:
            case 2:
            case 3:
                layoutParams.width = DensityUtils.dip2px(mGameAct, 78.0F);
                layoutParams.height = DensityUtils.dip2px(mGameAct, 36.0F);
                layoutParams.leftMargin = DensityUtils.dip2px(mGameAct, 5.0F);
                break;
            case 4:
                layoutParams.width = DensityUtils.dip2px(mGameAct, 72.0F);
                layoutParams.height = DensityUtils.dip2px(mGameAct, 36.0F);
                layoutParams.leftMargin = DensityUtils.dip2px(mGameAct, 1.0F);
                break;
            default:
                layoutParams.width = DensityUtils.dip2px(mGameAct, 55.0F);
                layoutParams.height = DensityUtils.dip2px(mGameAct, 36.0F);
                layoutParams.leftMargin = DensityUtils.dip2px(mGameAct, 1.0F);
                break;
        }
        layoutParams.rightMargin = layoutParams.leftMargin;
        facebookIcon.setLayoutParams(layoutParams);
        googleIcon.setLayoutParams(layoutParams);
        twitterIcon.setLayoutParams(layoutParams);
        naverIcon.setLayoutParams(layoutParams);
        playIcon.setLayoutParams(layoutParams);
        hmsIcon.setLayoutParams(layoutParams);
    }

    /**
     * 设置按钮到位置、大小
     */
    private void updateTypeLayout() {
        // Works on each button's parent row because initView shows or hides the parent, not the
        // button; every parent must be a LinearLayout or the cast throws. In button mode hmsIcon
        // and playIcon are the button-mode views, so their parents are the HMS and play rows.
        LinearLayout facebookLayout = (LinearLayout) facebookButton.getParent();
        LinearLayout googleLayout = (LinearLayout) googleButton.getParent();
        LinearLayout twitterLayout = (LinearLayout) twitterButton.getParent();
        LinearLayout naverLayout = (LinearLayout) naverButton.getParent();
        LinearLayout amazonLayout = (LinearLayout) amazonButton.getParent();
        LinearLayout playLayout = (LinearLayout) playIcon.getParent();
        LinearLayout hmsLayout = (LinearLayout) hmsIcon.getParent();
        int iconNum = 0;

        if (facebookLayout.getVisibility() == View.VISIBLE) {
            iconNum++;
        }
        if (googleLayout.getVisibility() == View.VISIBLE) {
            iconNum++;
        }
        if (twitterLayout.getVisibility() == View.VISIBLE) {
            iconNum++;
        }
        if (naverLayout.getVisibility() == View.VISIBLE) {
            iconNum++;
        }
        if (amazonLayout.getVisibility() == View.VISIBLE) {
            iconNum++;
        }
        if (playLayout.getVisibility() == View.VISIBLE) {
            iconNum++;
        }
        if (hmsLayout.getVisibility() == View.VISIBLE) {
            iconNum++;
        }
        BlackLog.showLogI("iconNum = " + iconNum);

        // Only the margins change; row width and height are left as they were. Example: three
        // channel rows plus a visible play row give iconNum 4, so every row gets 4dp on both
        // sides, and seven visible rows reach default with no margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) facebookLayout.getLayoutParams();

        switch (iconNum) {
            case 0:
                // With no row visible, the play row is set INVISIBLE, which keeps its space, and
                // the margins are left as read.
                playLayout.setVisibility(View.INVISIBLE);
                break;
            case 1:
            case 2:
            case 3:
                layoutParams.leftMargin = DensityUtils.dip2px(mGameAct, 6.0F);
                break;
            case 4:
                layoutParams.leftMargin = DensityUtils.dip2px(mGameAct, 4.0F);
                break;
            case 5:
                layoutParams.leftMargin = DensityUtils.dip2px(mGameAct, 3.0F);
                break;
            case 6:
                layoutParams.leftMargin = DensityUtils.dip2px(mGameAct, 1.0F);
                break;
            default:
                layoutParams.leftMargin = 0;
                break;
        }
        layoutParams.rightMargin = layoutParams.leftMargin;
        // As in updateIconLayout, one params object is set on all seven rows.
        facebookLayout.setLayoutParams(layoutParams);
        googleLayout.setLayoutParams(layoutParams);
        twitterLayout.setLayoutParams(layoutParams);
        naverLayout.setLayoutParams(layoutParams);
        amazonLayout.setLayoutParams(layoutParams);
        playLayout.setLayoutParams(layoutParams);
        hmsLayout.setLayoutParams(layoutParams);
    }

    /**
     * 通过 Amazon 授权后，请求后台进行绑定操作
     * 前提：绑定前用户已登录（有了 token）
     */
    private void bindAmazon() {
        // Re-attaches before each request because logoutAndClose, playNowAndClose and
        // onPresentSuccess detach this layout; the token is read from SdkUserInfo at click time.
        loginPresent.attachView(this);
        loginPresent.doAmazonBinding(mGameAct, SdkUserInfo.getInstance().getUserToken());
    }

    /**
     * 通过 Facebook 授权后，请求后台进行绑定操作
     * 前提：绑定前用户已登录（有了 token）
     */
    private void bindFacebook() {
        // Same attach-then-request steps as bindAmazon; reached from facebookIcon or
        // facebookButton.
        loginPresent.attachView(this);
        loginPresent.doFacebookBinding(mGameAct, SdkUserInfo.getInstance().getUserToken());
    }

    /**
     * 通过 Google 授权后，请求后台进行绑定操作
     * 前提：绑定前用户已登录（有了 token）
     */
    private void bindGoogle() {
        // Same steps as bindAmazon, reached from googleIcon or googleButton.
        loginPresent.attachView(this);
        loginPresent.doGoogleBinding(mGameAct, SdkUserInfo.getInstance().getUserToken());
    }

    /**
     * 通过 HMS 授权后，请求后台进行绑定操作
     * 前提：绑定前用户已登录（有了 token）
     */
    private void bindHms() {
        // Same steps as bindAmazon, reached from hmsIcon in either mode.
        loginPresent.attachView(this);
        loginPresent.doHmsBinding(mGameAct, SdkUserInfo.getInstance().getUserToken());
    }

    /**
     * 通过 Naver 授权后，请求后台进行绑定操作
     * 前提：绑定前用户已登录（有了 token）
     */
    private void bindNaver() {
        // Same steps as bindAmazon, reached from naverIcon or naverButton.
        loginPresent.attachView(this);
        loginPresent.doNaverBinding(mGameAct, SdkUserInfo.getInstance().getUserToken());
    }

    /**
     * detach from the presenter and let the dialog handle the account switch
     */
    private void logoutAndClose() {
        // Detaches before handing control to the dialog; onClick calls LoginControl.logout just
        // before this.
        loginPresent.detachView(this);
        dialog.switchAccount();
    }

    /**
     * detach from the presenter and let the dialog continue with the play-now flow
     */
    private void playNowAndClose() {
        loginPresent.detachView(this);
        // switchHidden tells the dialog whether the switch button was hidden when play-now was
        // chosen.
        dialog.playNow(switchHidden);
    }

    /**
     * 通过 Twitter 授权后，请求后台进行绑定操作
     * 前提：绑定前用户已登录（有了 token）
     */
    private void bindTwitter() {
        // Same steps as bindAmazon, reached from twitterIcon or twitterButton.
        loginPresent.attachView(this);
        loginPresent.doTwitterBinding(mGameAct, SdkUserInfo.getInstance().getUserToken());
    }

    @Override
    protected void initPresenter() {
        // The presenter is created once and reused if this runs again, while attachView runs every
        // time.
        if (loginPresent == null) {
            // if there is no instance of LoginPresent, create a new one
            loginPresent = new LoginPresent(mCtx, false);
        }
        loginPresent.attachView(this);
    }

    @Override
    protected void initView() {
        // The content must be set first, since every findViewById below searches it.
        dialog.setContentView(R.layout.vsdk_layout_selectbinding);

        nickNameText = dialog.findViewById(R.id.layout_selectbinding_account_tv);
        switchLayout = dialog.findViewById(R.id.layout_selectbinding_switch_ll);

        bindingTypeLayout = dialog.findViewById(R.id.layout_binding_type_ll);
        bindingIconLayout = dialog.findViewById(R.id.layout_binding_type_icon_ll);

        // Only one container is shown and only that mode's views are looked up, so the other
        // mode's fields stay null apart from the reused hmsIcon and playIcon.
        boolean isCommendControl = GameConfig.getGoogleCommendControl();
        if(isCommendControl){
            bindingIconLayout.setVisibility(View.VISIBLE);
            bindingTypeLayout.setVisibility(View.GONE);
            facebookIcon = dialog.findViewById(R.id.layout_binding_icon_facebook_iv);
            googleIcon = dialog.findViewById(R.id.layout_binding_icon_google_iv);
            twitterIcon = dialog.findViewById(R.id.layout_binding_icon_twitter_iv);
            naverIcon = dialog.findViewById(R.id.layout_binding_icon_naver_iv);
            hmsIcon = dialog.findViewById(R.id.layout_binding_icon_hms_iv);
            playIcon = dialog.findViewById(R.id.layout_binding_icon_play_iv);
            // twitter, hms and play icons are always hidden in this mode
            facebookIcon.setVisibility(SdkConfig.ChannelSwitches.FACEBOOK?View.VISIBLE:View.GONE);
            googleIcon.setVisibility(SdkConfig.ChannelSwitches.GOOGLE?View.VISIBLE:View.GONE);
            twitterIcon.setVisibility(View.GONE);
            hmsIcon.setVisibility(View.GONE);
            naverIcon.setVisibility(SdkConfig.ChannelSwitches.NAVER?View.VISIBLE:View.GONE);
            playIcon.setVisibility(View.GONE);
            // Must follow the visibility settings because it sizes by the count of VISIBLE icons.
            updateIconLayout();

            facebookIcon.setOnClickListener(this);
            facebookIcon.setOnTouchListener(this);
            googleIcon.setOnClickListener(this);
            googleIcon.setOnTouchListener(this);
            twitterIcon.setOnClickListener(this);
            twitterIcon.setOnTouchListener(this);
            naverIcon.setOnClickListener(this);
            naverIcon.setOnTouchListener(this);
            hmsIcon.setOnClickListener(this);
            hmsIcon.setOnTouchListener(this);
            playIcon.setOnClickListener(this);
            playIcon.setOnTouchListener(this);
        }else{
            bindingTypeLayout.setVisibility(View.VISIBLE);
            bindingIconLayout.setVisibility(View.GONE);
            facebookButton = dialog.findViewById(R.id.layout_binding_facebook_iv);
            googleButton = dialog.findViewById(R.id.layout_binding_google_iv);
            hmsIcon = dialog.findViewById(R.id.layout_binding_hms_iv);
            twitterButton = dialog.findViewById(R.id.layout_binding_twitter_iv);
            naverButton = dialog.findViewById(R.id.layout_binding_naver_iv);
            amazonButton = dialog.findViewById(R.id.layout_binding_amazon_iv);
            playIcon = dialog.findViewById(R.id.layout_binding_playnow_iv);

            // Each button gets a normal/pressed drawable selector, while the channel switch hides
            // or shows its parent row; updateTypeLayout counts those rows. The play row's
            // visibility is not set here.
            facebookButton.setImageDrawable(
                    SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_facebook, R.drawable.vsdk_login_facebook_pressed));
            ((LinearLayout)facebookButton.getParent()).setVisibility(SdkConfig.ChannelSwitches.FACEBOOK?View.VISIBLE:View.GONE);
            hmsIcon.setImageDrawable(SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_hms, R.drawable.vsdk_login_hms_pressed));
            ((LinearLayout)hmsIcon.getParent()).setVisibility(SdkConfig.ChannelSwitches.HMS?View.VISIBLE:View.GONE);
            googleButton.setImageDrawable(
                    SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_google, R.drawable.vsdk_login_google_pressed));
            ((LinearLayout)googleButton.getParent()).setVisibility(SdkConfig.ChannelSwitches.GOOGLE?View.VISIBLE:View.GONE);
            twitterButton.setImageDrawable(
                    SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_twitter, R.drawable.vsdk_login_twitter_pressed));
            ((LinearLayout)twitterButton.getParent()).setVisibility(SdkConfig.ChannelSwitches.TWITTER?View.VISIBLE:View.GONE);
            naverButton.setImageDrawable(
                    SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_naver, R.drawable.vsdk_login_naver_pressed));
            ((LinearLayout)naverButton.getParent()).setVisibility(SdkConfig.ChannelSwitches.NAVER?View.VISIBLE:View.GONE);
            amazonButton.setImageDrawable(
                    SelectorUtils.getDrawableSelector(mGameAct, R.drawable.vsdk_login_amazon, R.drawable.vsdk_login_amazon_pressed));
            ((LinearLayout)amazonButton.getParent()).setVisibility(SdkConfig.ChannelSwitches.AMAZON?View.VISIBLE:View.GONE);
            // Runs after every row's visibility is set, since it counts them.
            updateTypeLayout();

            facebookButton.setOnClickListener(this);
            googleButton.setOnClickListener(this);
            hmsIcon.setOnClickListener(this);
            twitterButton.setOnClickListener(this);
            naverButton.setOnClickListener(this);
            amazonButton.setOnClickListener(this);
            playIcon.setOnClickListener(this);
            facebookButton.setOnTouchListener(this);
            googleButton.setOnTouchListener(this);
            hmsIcon.setOnTouchListener(this);
            twitterButton.setOnTouchListener(this);
            naverButton.setOnTouchListener(this);
            amazonButton.setOnTouchListener(this);
            playIcon.setOnTouchListener(this);
        }
        continueButton = dialog.findViewById(R.id.layout_selectbinding_continue_bt);

        // set the selector theme of switch text and continue button
        SelectorUtils.setLayoutTextViewOnTouchTextColorSelector(mCtx, switchLayout, R.id.layout_selectbinding_switch_tv, R.color.vsdk_title_unfocus_text_color, R.color.vsdk_title_unfocus_text_pressed_color);
        // switchLayout takes the click, so tapping anywhere in the switch area counts as the
        // switch button.
        switchLayout.setOnClickListener(this);
        switchLayout.setOnTouchListener(this);

        continueButton.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        continueButton.setOnClickListener(this);
        continueButton.setOnTouchListener(this);

        // init text of text views
        dialog.initTextViewText(R.id.layout_selectbinding_welcome_tv, R.string.vsdk_welcome);
        // This placeholder is replaced by restoreState at the end of initView.
        nickNameText.setText(R.string.vsdk_quicklogin_tv_nickname);
        dialog.initTextViewText(R.id.layout_selectbinding_switch_tv, R.string.vsdk_switch);
        dialog.initTextViewText(R.id.layout_selectbinding_declaration_tv, R.string.vsdk_selectbinding_declaration);
        continueButton.setText(R.string.vsdk_selectbinding_button_content);

        // saveState is empty, so restoreState fills the nickname directly from the stored user
        // data.
        restoreState();
    }

    /**
     * hide the switch button
     */
    public void hideSwitch() {
        // Call only after initView, which assigns switchLayout. INVISIBLE keeps the area's space
        // in the layout.
        switchLayout.setVisibility(View.INVISIBLE);
        switchHidden = true;
    }

    /**
     * show the switch button
     */
    public void showSwitch() {
        switchLayout.setVisibility(View.VISIBLE);
        switchHidden = false;
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity; controls of the unused mode are null and never match a
        // clicked view. A channel's icon and button lead to the same bind method, and amazonButton
        // exists only in button mode.
        if (switchLayout == view) {
            // switch button
            LoginControl.logout(mGameAct);
            // Logout runs before detaching and letting the dialog switch accounts.
            logoutAndClose();
        } else if (playIcon == view) {
            // play button
            playNowAndClose();
        } else if (facebookIcon == view) {
            bindFacebook();
        } else if (facebookButton == view) {
            // facebook login button
            bindFacebook();
        } else if (googleIcon == view) {
            bindGoogle();
        } else if (googleButton == view) {
            // google login button
            bindGoogle();
        } else if (twitterIcon == view) {
            bindTwitter();
        } else if (twitterButton == view) {
            bindTwitter();
        } else if (naverIcon == view) {
            bindNaver();
        } else if (naverButton == view) {
            bindNaver();
        } else if (hmsIcon == view) {
            bindHms();
        } else if (amazonButton == view) {
            bindAmazon();
        } else if (continueButton == view) {
            // continue button, skip binding and go next
            if (switchHidden) {
                // the switch button has been hidden
                dialog.onContinue();
            } else {
                // the switch button is visible
                dialog.onBindingResult(0, "");
            }
            // The dialog is dismissed in both cases after it is told: onContinue when the switch
            // is hidden, or onBindingResult(0, "") with an empty token when it is visible.
            dialog.dismiss();
        }
    }

    @Override
    protected void restoreState() {
        // The SdkUserInfo nickname is used first; if it is null or empty, the nickname stored by
        // AccountInfoControl is shown instead.
        String nickName = SdkUserInfo.getInstance().getNickName();
        if (TextUtils.isEmpty(nickName)) {
            nickName = AccountInfoControl.getLoginNickName(mGameAct);
        }
        nickNameText.setText(nickName);
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void onLoadingDialogCancel() {
        loginPresent.cancelTask(1);
    }

    @Override
    public void onPresentError(int tag, ErrorInfo errorInfo) {
        // Error state -1001 logs and shows the network-error toast, -1002 is only logged with no
        // toast, and any other state toasts errorInfo's message. The tag is not checked and the
        // layout stays attached.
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
    public void onPresentSuccess(int tag, BaseEntity.Response data) {
        BlackLog.showLogD("select binding successfully, so dismiss the dialog");
        // Detaches before reporting, so a bind method must re-attach for the next request. data is
        // cast to LoginUserResponse, so every successful request started here must return that
        // type. With the switch hidden, the token goes to onBindingResult(1, ...) and the dialog
        // is dismissed here; otherwise the whole response goes to onBindingSuccess and this method
        // does not dismiss.
        loginPresent.detachView(this);
        LoginUserEntity.LoginUserResponse response = (LoginUserEntity.LoginUserResponse) data;
        if (switchHidden) {
            dialog.onBindingResult(1, response.getToken());
            dialog.dismiss();
        } else {
            dialog.onBindingSuccess(response);
        }
    }
}
