/*
 * Builds the views of an account center dialog and runs its flows: event and contact icon grids,
 * plus a personal page that switches between a task list, a phone or email binding form and a
 * two-step password change form. Each create method stores the activity and dialog and inflates
 * its own layout. Clicks on every wired view go to onClick, which dispatches by comparing the
 * clicked view against stored fields. Binding, verification, password change and reward claims are
 * posted through RequestControl, and their callbacks update SdkUserInfo and then redraw the task
 * page. Three resend countdowns share one Handler and are shown on the send buttons by
 * refreshCountdownButtons.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.black.tools.res.DensityUtils;
import com.black.tools.res.SelectorUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.config.CountryCodes;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.CustomerServiceControl;
import com.welnemex.sdk.core.control.DialogControl;
import com.welnemex.sdk.core.control.OpenUrlControl;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.data.entity.AuthAccountEntity;
import com.welnemex.sdk.core.data.info.FloatBallInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.ui.dialog.AskGiftCodeDialog;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;
import com.welnemex.sdk.core.ui.dialog.LoginDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.ui.dialog.WebDialog;
import com.welnemex.sdk.core.ui.widget.EditInputView;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.core.util.ScreenUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * 用户中心个人设置界面
 */
public class AccountCenterPage implements View.OnClickListener, EditInputView.OnEtDropListener {
    // 活动与联系我们的图标
    private ImageView fiveStarIcon, redPackIcon, otherEventIcon, facebookIcon, officialIcon, serviceIcon;
    /**
     * Task-row action buttons. refreshTaskTexts sets their text and visibility, and onClick routes
     * them by identity to the bind or password handlers.
     */
    private Button bindPhoneButton, bindEmailButton, updatePwdButton;

    /**
     * Shown only in the verification step of the password flow; showChangePwdPage toggles it
     * against pwdInputLayout.
     */
    private LinearLayout checkEmailLayout;  //输入验证邮箱的布局
    /**
     * When the code is submitted, checkEmailInput must equal pendingEmail, so editing the address
     * after sending a code forces a new send.
     */
    private EditInputView checkEmailInput, checkEmailCodeInput;  //验证验证邮箱
    /**
     * Read only when isChangePwdMode is true. Both values must be equal and must pass the login
     * password check.
     */
    private EditInputView newPwdInput, confirmPwdInput;  //修改密码
    /**
     * Its label and enabled state follow pwdCountdown, not the bind counters.
     */
    private Button checkEmailSendCodeButton;  //验证邮箱发送验证码
    private Button changePwdCancelButton, changePwdConfirmButton;  //取消确定--修改密码

    /**
     * These three sub-pages inside centerLayout exclude each other, and each show method hides the
     * other two. centerLayout is the root inflated by createCenterView, and every view lookup in
     * those methods goes through it, so it must exist before any of them run.
     */
    private LinearLayout taskLayout, bindInfoLayout, updatePwdLayout, centerLayout;//任务-绑定信息
    /**
     * Looked up in showTaskPage but not otherwise used on this page.
     */
    private LinearLayout taskPhoneLayout, taskEmailLayout, taskUidLayout;
    private TextView bindPhoneText, bindEmailText, bindPhoneLabel, bindEmailLabel, updatePwdTitleText, updatePwdHintText;
    /**
     * bindPhoneInput also holds the area code selector that getAreaCode reads. Only one of the
     * phone and email inputs is visible at a time, chosen by bindMode.
     */
    private EditInputView bindPhoneInput, bindEmailInput, vercodeInput;  //这里是手机--邮箱编辑框
    /**
     * bindSendCodeButton serves both phone and email modes, so its countdown label comes from
     * whichever counter bindMode selects.
     */
    private Button bindSendCodeButton, bindConfirmButton, bindCancelButton;  //发送验证码--确定---取消
    /**
     * Set by every create method, and the most recent call wins. All toasts, requests and dialogs
     * use this activity.
     */
    private Activity activity;
    /**
     * Cast to BaseDialog when it is attached to the phone input in showBindPage, so any other
     * Dialog type fails there with ClassCastException.
     */
    private Dialog dialog;

    /**
     * Holds the new and confirm password inputs and is visible only in the change step.
     */
    private LinearLayout pwdInputLayout;  //密码输入框

    /**
     * Message codes for the three independent resend timers; each code drives its own counter in
     * countdownHandler.
     */
    private static final int MSG_PHONE_COUNTDOWN = 111;
    private static final int MSG_EMAIL_COUNTDOWN = 222;
    private static final int MSG_PWD_COUNTDOWN = 333;

    /**
     * A counter at 120 means idle, and the matching send button is enabled. Any lower value means
     * a countdown is running, and sendCode refuses to send for that target.
     */
    private int phoneCountdown = 120;
    private int emailCountdown = 120;
    private int pwdCountdown = 120;

    /**
     * Also decides which counter refreshCountdownButtons shows on the shared send button, and
     * which request sendCode and sendBindCode build.
     */
    private int bindMode;  //0手机 1邮箱
    /**
     * When false, the confirm button submits the email verification code; when true, it submits
     * the new password. Only showChangePwdPage sets it.
     */
    private boolean isChangePwdMode;  //验证邮箱--修改密码

    /**
     * sendCode writes it when a password-reset code is requested, and verifyPwdCode compares it
     * with the address currently in the input.
     */
    private String pendingEmail;  //记录验证邮箱

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * page, and every tick runs there and updates the buttons from there.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick decrements the counter and reschedules itself one second later until the
            // counter reaches 0; the next tick then restores the idle value 120. Starting from
            // 120, the first message shows 119S at once, and about 120 seconds later the button is
            // enabled again. Starting from 10, the wait is about ten seconds.
            if (msg.what == MSG_PHONE_COUNTDOWN) {
                if (phoneCountdown > 0) {
                    phoneCountdown--;
                    countdownHandler.sendEmptyMessageDelayed(MSG_PHONE_COUNTDOWN, 1000L);
                } else {
                    phoneCountdown = 120;
                }
                // Both send buttons are refreshed on every tick, whichever timer fired.
                refreshCountdownButtons();
            } else if (msg.what == MSG_EMAIL_COUNTDOWN) {
                if (emailCountdown > 0) {
                    emailCountdown--;
                    countdownHandler.sendEmptyMessageDelayed(MSG_EMAIL_COUNTDOWN, 1000L);
                } else {
                    emailCountdown = 120;
                }
                refreshCountdownButtons();
            } else if (msg.what == MSG_PWD_COUNTDOWN) {
                // The same cycle runs for the password-reset email code, and only
                // checkEmailSendCodeButton shows this counter.
                if (pwdCountdown > 0) {
                    pwdCountdown--;
                    countdownHandler.sendEmptyMessageDelayed(MSG_PWD_COUNTDOWN, 1000L);
                } else {
                    pwdCountdown = 120;
                }
                refreshCountdownButtons();
            }
        }
    };

    /**
     * Dispatches by reference equality with the stored views. A field that is still null because
     * its page was never built cannot equal the clicked view, so only views that were wired here
     * reach a branch.
     */
    @Override
    public void onClick(View v) {
        if (v == facebookIcon) {
            OpenUrlControl.openFacebookPage(activity, FloatBallInfo.getInstance().getFacebookPageUrl());
        } else if (v == officialIcon) {
            OpenUrlControl.openLinks(activity, FloatBallInfo.getInstance().getGameWebsiteUrl());
        } else if (v == serviceIcon) {
            CustomerServiceControl.openPage(activity);
        } else if (v == fiveStarIcon) {
            // The five-star prompt opens only on the "google" channel and only when FloatBallInfo
            // reports a state above 0. Every other case, like the third event icon, shows a
            // placeholder toast.
            if ("google".equals(SdkConfig.channel)) {
                //谷歌五星
                if (FloatBallInfo.getInstance().getFiveStarPraiseState() > 0) {
                    OpenUrlControl.popUpGooglePlayPraiseDialog(activity);
                } else {
                    CustomLog.Toast(activity, "敬请期待");
                }
            } else {
                //其他暂时没有
                CustomLog.Toast(activity, "敬请期待");
            }
        } else if (v == redPackIcon) {
            // The red packet page needs both a positive state and a URL that CheckUtil.checkLink
            // accepts; otherwise the same placeholder toast appears.
            if (FloatBallInfo.getInstance().getRedBagState() > 0 && CheckUtil.checkLink(FloatBallInfo.getInstance().getRedBagPageUrl())) {
                WebDialog
                        .create(activity)
                        .showReapacket(FloatBallInfo.getInstance().getRedBagPageUrl(), null).show();
            } else {
                CustomLog.Toast(activity, "敬请期待");
            }
        } else if (v == otherEventIcon) {
            CustomLog.Toast(activity, "敬请期待");
        } else if (v == bindPhoneButton) {  //绑定手机任务
            onBindPhoneClick();
        } else if (v == bindEmailButton) {  //绑定邮箱任务
            onBindMailClick();
        } else if (v == updatePwdButton) {//修改密码/设置密码
            onUpdatePwdClick();
        } else if (v == bindPhoneLabel) {  //绑定手机界面
            showBindPage(0);
        } else if (v == bindEmailLabel) {  //绑定邮箱界面
            showBindPage(1);
        } else if (v == bindSendCodeButton) {
            // One handler serves two send buttons; the flag chooses the password-reset address
            // instead of the bind form.
            sendCode(false);
        } else if (v == bindConfirmButton) {
            sendBindCode();
        } else if (v == bindCancelButton) {
            // Cancel on either form returns to the task list without clearing inputs or stopping
            // running countdowns.
            showTaskPage();
        } else if (v == changePwdCancelButton) {
            showTaskPage();
        } else if (v == checkEmailSendCodeButton) {
            sendCode(true);
        } else if (v == changePwdConfirmButton) {
            // Confirm on the password page has two stages: submitChangePwd checks isChangePwdMode
            // to decide between verifying the code and sending the new password.
            submitChangePwd();
        }
    }

    /**
     * Parses area code text such as "+86"; Integer.parseInt accepts a leading plus sign, so that
     * gives 86. Empty or non-numeric text makes parseInt throw, and the method returns 0, which
     * then goes into the phone account string.
     */
    private int getAreaCode() {
        int areaCode = 0;
        try {
            String code = bindPhoneInput.getEtAreaCodeValue().trim();
            code = code.replaceAll("/+", "");
            areaCode = Integer.parseInt(code);
        } catch (Exception e) {
            // 区号无法解析时使用0
        }
        return areaCode;
    }

    /**
     * Returns the center layout to the task list and looks up its views again. On the first call
     * the layout fields are still null, so nothing is toggled and the XML default visibility
     * applies. On later calls the bind or password page shown before is hidden first. Views are
     * always found through centerLayout, so createCenterView must have run.
     */
    private void showTaskPage(){
        if (taskLayout != null) {
            taskLayout.setVisibility(View.VISIBLE);
        }
        if (bindInfoLayout != null) {
            bindInfoLayout.setVisibility(View.GONE);
        }
        if (updatePwdLayout != null) {
            updatePwdLayout.setVisibility(View.GONE);
        }
        taskLayout = (LinearLayout) centerLayout.findViewById(R.id.layout_user_accountcenter_task_ll);
        taskPhoneLayout = (LinearLayout) centerLayout.findViewById(R.id.layout_user_accountcenter_task_phone_rl);
        taskEmailLayout = (LinearLayout) centerLayout.findViewById(R.id.layout_user_accountcenter_task_email_rl);
        taskUidLayout = (LinearLayout) centerLayout.findViewById(R.id.layout_user_accountcenter_task_uid_ll);

        bindPhoneText = (TextView) centerLayout.findViewById(R.id.layout_binding_phone_tv);
        bindEmailText = (TextView) centerLayout.findViewById(R.id.layout_persion_binding_email_tv);
        updatePwdTitleText = (TextView) centerLayout.findViewById(R.id.layout_persion_update_paw_title_tv);
        updatePwdHintText = (TextView) centerLayout.findViewById(R.id.layout_persion_update_paw_hint_tv);

        bindPhoneButton = (Button) centerLayout.findViewById(R.id.layout_persion_binding_phone_bt);
        bindEmailButton = (Button) centerLayout.findViewById(R.id.layout_persion_binding_email_bt);
        updatePwdButton = (Button) centerLayout.findViewById(R.id.layout_persion_update_paw_bt);

        // setOnClickListener replaces any earlier listener, so repeated calls of this method do
        // not stack handlers.
        bindPhoneButton.setOnClickListener(this);
        bindEmailButton.setOnClickListener(this);
        updatePwdButton.setOnClickListener(this);

        // The texts are recomputed from SdkUserInfo and SdkConfig on every call. That is how
        // success callbacks show a new binding: they call showTaskPage.
        refreshTaskTexts();
    }

    /**
     * Picks the counter for the shared bind button from bindMode. With bindMode 1 and
     * emailCountdown 45, the button reads "45S", turns grey and is disabled; at 120 it shows the
     * send-code text and is enabled. Handler ticks can run this before the bind or password page
     * exists, which is why the buttons are null-checked.
     */
    private void refreshCountdownButtons() {
        int currentCountdown;
        if (bindMode == 1) {
            currentCountdown = emailCountdown;
        } else {
            currentCountdown = phoneCountdown;
        }

        if (currentCountdown >= 120 && bindSendCodeButton != null) {
            bindSendCodeButton.setText(R.string.vsdk_btn_sendcode);
            bindSendCodeButton.setBackgroundResource(R.drawable.vsdk_bg_main_corners5all);
            bindSendCodeButton.setEnabled(true);
        } else if (bindSendCodeButton != null) {
            bindSendCodeButton.setText(currentCountdown + "S");
            bindSendCodeButton.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all);
            bindSendCodeButton.setEnabled(false);
        }

        // Returning here is fine when the password page was never built, because the bind button
        // above has already been handled.
        if (checkEmailSendCodeButton == null) {
            return;
        }

        if (pwdCountdown >= 120) {
            checkEmailSendCodeButton.setText(R.string.vsdk_btn_sendcode);
            checkEmailSendCodeButton.setBackgroundResource(R.drawable.vsdk_bg_main_corners5all);
            checkEmailSendCodeButton.setEnabled(true);
        } else {
            checkEmailSendCodeButton.setText(pwdCountdown + "S");
            checkEmailSendCodeButton.setBackgroundResource(R.drawable.vsdk_bg_lightgrey_corners5all);
            checkEmailSendCodeButton.setEnabled(false);
        }
    }

    /**
     * Each row has an unbound and a bound form. An empty phone or email shows the invitation text.
     * A bound one shows the value and then either hides the button when the matching reward state
     * is 2 or offers a claim. The password row depends on getBindUid and keeps its button visible
     * in every state. The task views are used without null checks, so showTaskPage must have found
     * them first.
     */
    private void refreshTaskTexts(){
        String bindPhone = SdkUserInfo.getInstance().getBindPhone();
        String bindMail = SdkUserInfo.getInstance().getBindMail();
        String bindUid = SdkUserInfo.getInstance().getBindUid();

        if (TextUtils.isEmpty(bindPhone)) {
            bindPhoneText.setText("绑定手机");
            bindPhoneButton.setText("礼包领取");
        } else {
            bindPhoneText.setText("已绑定手机:" + bindPhone);
            if (SdkConfig.bindPhoneRewardState == 2) {
                bindPhoneButton.setVisibility(View.GONE);
            } else {
                bindPhoneButton.setText("领取");
            }
        }

        if (TextUtils.isEmpty(bindMail)) {
            bindEmailText.setText("绑定安全邮箱");
            bindEmailButton.setText("升级奖励");
        } else {
            bindEmailText.setText("已绑定安全邮箱:" + bindMail);
            if (SdkConfig.bindMailRewardState == 2) {
                bindEmailButton.setVisibility(View.GONE);
            } else {
                bindEmailButton.setText("领取");
            }
        }

        if (TextUtils.isEmpty(bindUid)) {  //未设置密码
            updatePwdTitleText.setText("设置密码");
            updatePwdButton.setText("设置密码");
        } else {
            updatePwdTitleText.setText("修改密码");
            if (SdkConfig.bindUidRewardState == 2) {
                updatePwdButton.setText("修改密码");
            } else {
                updatePwdButton.setText("领取");
            }
        }
    }

    /**
     * Submits the bind form. It requires a code, then validates the visible address. The phone
     * case sends "areaCode#phone": area code 44 and phone 12345 give "44#12345".
     */
    private void sendBindCode() {
        String vercode = vercodeInput.getInputText().trim();
        if (TextUtils.isEmpty(vercode)) {
            CustomLog.Toast(activity, R.string.vsdk_first_get_vercode);
            return;
        }
        BaseEntity.Request request;
        //屏幕哪个界面显示的，绑定的是哪个
        final int bindModeSnapshot = bindMode;
        if (bindMode == 1) {
            //绑定邮箱
            String email = bindEmailInput.getInputText().trim();
            if (!CheckUtil.checkEmail(email)) {
                CustomLog.Toast(activity, R.string.vsdk_login_email_format_error);
                return;
            }
            //安全邮箱
            request = new AuthAccountEntity.BindSafeMailRequest(activity, email, vercode);
        } else {
            //绑定手机
            String phone = bindPhoneInput.getInputText().trim();
            if (!CheckUtil.checkGlobalPhone(phone)) {
                CustomLog.Toast(activity, R.string.vsdk_login_phone_format_error);
                return;
            }
            int areaCode = getAreaCode();
            String phoneAccount = areaCode + "#" + phone;
            request = new AuthAccountEntity.BindPhoneRequest(activity, phoneAccount, vercode);
        }
        // Errors only produce a toast when an ErrorInfo is present; the form stays as it was, so
        // the user can retry.
        RequestControl.getInstance().doPostAndLoadingView(activity, request,
                new ISDK.Callback<String>() {
                    @Override
                    public void onError(ErrorInfo error) {
                        if (error != null) {
                            CustomLog.Toast(activity, error.toString());
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        //绑定的手机或邮箱
                        AuthAccountEntity.AuthAccountResponse resp = new AuthAccountEntity.AuthAccountResponse(data);
                        // Success needs both the success flag and the bind response type. Anything
                        // else shows the server message and leaves the inputs editable.
                        if (!resp.isSuccess() || resp.getType() != AuthAccountEntity.AuthAccountResponse.AUTHACCOUNT_TYPE_BIND_FLAG) {
                            CustomLog.Toast(activity, resp.getErrorMsg());
                            return;
                        }
                        // The new value is stored in SdkUserInfo and the input is locked before
                        // the current tab is checked. If the user has switched tabs since sending,
                        // only the stored state changes and the page stays as it is.
                        if (bindModeSnapshot == 1) {
                            bindEmailInput.setEnabled(false);
                            //设置已绑定安全邮箱
                            SdkUserInfo.getInstance().setBindMail(bindEmailInput.getInputText().trim());
                            if (bindMode != 1) {
                                return;
                            }
                            bindSendCodeButton.setVisibility(View.INVISIBLE);
                            //绑定邮箱成功，返回任务界面
                            showTaskPage();
                        } else {
                            // For a phone binding the area code drop icon is also hidden, along
                            // with locking the number input.
                            bindPhoneInput.setEnabled(false);
                            bindPhoneInput.setEtAreaCodeDropIvVisibility(View.INVISIBLE);
                            //设置已绑定手机
                            SdkUserInfo.getInstance().setBindPhone(bindPhoneInput.getInputText().trim());
                            if (bindMode == 1) {
                                return;
                            }
                            bindSendCodeButton.setVisibility(View.INVISIBLE);
                            //绑定手机成功，返回任务界面
                            showTaskPage();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 提交修改密码请求
     */
    private void submitChangePwd() {
        //判断是哪一个界面
        //1.判断验证邮箱  2.验证邮箱后的修改密码
        if (!isChangePwdMode) {
            // In the verification step, this same confirm button sends the emailed code instead,
            // through verifyPwdCode.
            verifyPwdCode();
            return;
        }

        String pwdNew = newPwdInput.getInputText().trim();
        String pwdConfirm = confirmPwdInput.getInputText().trim();
        // Equality is checked before the format, so a mismatch gets its own message.
        // checkPwdFormat shows its own toast when it fails.
        if (!pwdNew.equals(pwdConfirm)) {
            CustomLog.Toast(activity, R.string.vsdk_password_notmatch_content);
            return;
        }
        if (!checkPwdFormat(pwdNew)) {
            return;
        }
        // Only the new password is sent. This step is reachable only after verifyPwdCode
        // succeeded, because isChangePwdMode becomes true only on that response.
        AuthAccountEntity.ChangePwdRequest request = new AuthAccountEntity.ChangePwdRequest(activity, pwdNew);
        RequestControl.getInstance().doPostAndLoadingView(activity, request,
                new ISDK.Callback<String>() {
                    @Override
                    public void onError(ErrorInfo error) {
                        if (error != null) {
                            CustomLog.Toast(activity, error.toString());
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        AuthAccountEntity.ChangePwdResponse resp = new AuthAccountEntity.ChangePwdResponse(data);
                        String uid = resp.getUID();
                        // Type 2003 means the password changed; for any other type the server's
                        // error message is shown. The change token is cleared so it is not reused.
                        if (resp.getType() == AuthAccountEntity.ChangePwdResponse.TYPE_CHANGE_PWD) {
                            SdkUserInfo.getInstance().setChangePwdToken(null);
                            CustomLog.Toast(activity, R.string.vsdk_account_change_pwd_success);
                            // With no logged-in user id, the login dialog is shown instead of the
                            // task page. Otherwise bindUid is recorded only when the returned UID
                            // matches the current user, and the task page is redrawn so the
                            // password row reflects the result.
                            String userId = SdkUserInfo.getInstance().getUserId();
                            if (TextUtils.isEmpty(userId)) {
                                LoginDialog dialog = DialogControl.getLoginDialog(activity);
                                if (dialog != null) {
                                    dialog.show();
                                }
                            } else {
                                if (userId.equals(uid)) {
                                    SdkUserInfo.getInstance().setBindUid(uid);
                                }
                                showTaskPage();
                            }
                        } else {
                            CustomLog.Toast(activity, resp.getErrorMsg());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Only records the activity and dialog and returns a new WebView; no URL is loaded and no
     * client is set here.
     */
    public View createWebView(Activity activity, Dialog dialog) {
        this.dialog = dialog;
        this.activity = activity;
        WebView mWebView = new WebView(activity);
        return mWebView;
    }

    /**
     * Removes every pending tick for all three timers, so no countdown callback touches the views
     * after the dialog is gone.
     */
    public void cancelCountdown(){
        if(countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 事件
     */
    public View createEventView(Activity activity, Dialog dialog) {
        this.dialog = dialog;
        this.activity = activity;

        // Inflates with the dialog's context, so the dialog's theme applies to these views.
        View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.vsdk_layout_center_event, null, false);
        fiveStarIcon = (ImageView) view.findViewById(R.id.layout_center_event_fivestar);
        redPackIcon = (ImageView) view.findViewById(R.id.layout_center_event_red_pack);
        otherEventIcon = (ImageView) view.findViewById(R.id.layout_center_other_event);
        // One LayoutParams object, taken from the red packet icon, sizes all three icons, so they
        // come out square and equal. The side is the screen width minus 120dp, split into 3
        // columns in portrait or 5 in landscape. For example, if a 1080 px screen converts 120dp
        // to 360 px, each icon is (1080 - 360) / 3 = 240 px.
        LinearLayout.LayoutParams redPackParams = (LinearLayout.LayoutParams) redPackIcon.getLayoutParams();
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            redPackParams.width = (ScreenUtil.getScreenWidth() - DensityUtils.dip2px(activity, 120.0F)) / 3;
            redPackParams.height = (ScreenUtil.getScreenWidth() - DensityUtils.dip2px(activity, 120.0F)) / 3;
        } else {
            //横屏
            redPackParams.width = (ScreenUtil.getScreenWidth() - DensityUtils.dip2px(activity, 120.0F)) / 5;
            redPackParams.height = (ScreenUtil.getScreenWidth() - DensityUtils.dip2px(activity, 120.0F)) / 5;
        }

        // All three icons share this one params instance, so any later change to it affects every
        // one of them.
        fiveStarIcon.setLayoutParams(redPackParams);
        redPackIcon.setLayoutParams(redPackParams);
        otherEventIcon.setLayoutParams(redPackParams);
        fiveStarIcon.setOnClickListener(this);
        redPackIcon.setOnClickListener(this);
        otherEventIcon.setOnClickListener(this);

        return view;
    }

    /**
     * Inflates the personal page root that showTaskPage, showBindPage and showChangePwdPage all
     * search, and opens it on the task list.
     */
    public View createCenterView(Activity activity, Dialog dialog) {
        this.dialog = dialog;
        this.activity = activity;
        centerLayout = (LinearLayout) LayoutInflater.from(dialog.getContext()).inflate(R.layout.vsdk_layout_persion_center, null, false);
        showTaskPage();
        return centerLayout;
    }

    public View createContactView(Activity activity, Dialog dialog) {
        this.dialog = dialog;
        this.activity = activity;
        View view = LayoutInflater.from(dialog.getContext()).inflate(R.layout.vsdk_layout_center_contact, null, false);
        facebookIcon = (ImageView) view.findViewById(R.id.layout_center_contact_facebook);
        officialIcon = (ImageView) view.findViewById(R.id.layout_center_contact_official);
        serviceIcon = (ImageView) view.findViewById(R.id.layout_center_contact_service);
        // Uses the same square sizing as the event grid: the params come from the official-site
        // icon and are shared by all three contact icons, with 3 columns in portrait and 5 in
        // landscape.
        LinearLayout.LayoutParams contactParams = (LinearLayout.LayoutParams) officialIcon.getLayoutParams();
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            contactParams.width = (ScreenUtil.getScreenWidth() - DensityUtils.dip2px(activity, 120.0F)) / 3;
            contactParams.height = (ScreenUtil.getScreenWidth() - DensityUtils.dip2px(activity, 120.0F)) / 3;
        } else {
            //横屏
            contactParams.width = (ScreenUtil.getScreenWidth() - DensityUtils.dip2px(activity, 120.0F)) / 5;
            contactParams.height = (ScreenUtil.getScreenWidth() - DensityUtils.dip2px(activity, 120.0F)) / 5;
        }
        facebookIcon.setLayoutParams(contactParams);
        officialIcon.setLayoutParams(contactParams);
        serviceIcon.setLayoutParams(contactParams);
        facebookIcon.setOnClickListener(this);
        officialIcon.setOnClickListener(this);
        serviceIcon.setOnClickListener(this);

        return view;
    }

    /**
     * 验证邮箱
     */
    private void verifyPwdCode() {
        // The verification step needs a code and the exact address the code was sent to. Before
        // any code is sent, pendingEmail is null, so the comparison also fails and shows the
        // mismatch toast.
        String verCode = checkEmailCodeInput.getInputText().trim();

        if (TextUtils.isEmpty(verCode)) {
            CustomLog.Toast(activity, R.string.vsdk_first_get_vercode);
            return;
        }

        String email = checkEmailInput.getInputText().trim();
        if (!email.equals(pendingEmail)) {
            CustomLog.Toast(activity, R.string.vsdk_vercode_email_inconsistent);
            return;
        }
        AuthAccountEntity.CheckPwdCodeRequest request = new AuthAccountEntity.CheckPwdCodeRequest(activity, verCode);
        RequestControl.getInstance().doPostAndLoadingView(activity, request,
                new ISDK.Callback<String>() {
                    @Override
                    public void onError(ErrorInfo error) {
                        if (error != null) {
                            CustomLog.Toast(activity, error.toString());
                        }
                    }

                    @Override
                    public void onSuccess(String data) {
                        BlackLog.showLogD("changePwdCallback -> data:" + data);
                        AuthAccountEntity.ChangePwdResponse resp = new AuthAccountEntity.ChangePwdResponse(data);
                        // One response class covers sending, checking and changing. Only the check
                        // type moves the flow on: it clears the verification token, then switches
                        // to the password inputs on the UI thread, because the callback's thread
                        // is not guaranteed.
                        switch (resp.getType()) {
                            case AuthAccountEntity.ChangePwdResponse.TYPE_SEND_PWD_CODE:
                                CustomLog.Toast(activity, R.string.vsdk_vercode_send_success, true);
                                break;
                            case AuthAccountEntity.ChangePwdResponse.TYPE_CHECK_PWD_CODE:
                                SdkUserInfo.getInstance().setVerificationCodeToken(null);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showChangePwdPage(true);
                                    }
                                });
                                break;
                            default:
                                CustomLog.Toast(activity, resp.getErrorMsg());
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 点击绑定手机
     */
    private void onBindPhoneClick() {
        //直接弹出绑定手机和邮箱
        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getBindPhone())) {
            // Unbound: open the phone form. Bound with a reward state other than 2: claim the
            // reward. Bound with state 2: nothing happens, and refreshTaskTexts has already hidden
            // the button in that case.
            showBindPage(0);
        } else if (SdkConfig.bindPhoneRewardState != 2) {
            bindPhoneButton.setText("领取");
            receiveBindReward("bind_phone");
        }
    }

    /**
     * 点击绑定邮箱
     */
    private void onBindMailClick() {
        // Same logic as onBindPhoneClick, applied to the email row.
        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getBindMail())) {
            showBindPage(1);
        } else if (SdkConfig.bindMailRewardState != 2) {
            bindEmailButton.setText("领取");
            receiveBindReward("bind_mail");
        }
    }

    /**
     * 显示绑定页--手机或邮箱
     * @param mode 0手机1邮箱
     */
    private void showBindPage(int mode){
        // bindMode is set first, so the refresh at the end picks the matching counter. As in
        // showTaskPage, the toggles before the lookups act only on views found earlier, and
        // bindInfoLayout is then shown explicitly.
        bindMode = mode;
        if (taskLayout != null) {
            taskLayout.setVisibility(View.GONE);
        }
        if (bindInfoLayout != null) {
            bindInfoLayout.setVisibility(View.VISIBLE);
        }
        if (updatePwdLayout != null) {
            updatePwdLayout.setVisibility(View.GONE);
        }
        bindInfoLayout = (LinearLayout) centerLayout.findViewById(R.id.layout_center_binding_info_ll);
        bindInfoLayout.setVisibility(View.VISIBLE);
        bindPhoneLabel = (TextView) centerLayout.findViewById(R.id.layout_user_bindcenter_label_bindphone_tv);
        bindEmailLabel = (TextView) centerLayout.findViewById(R.id.layout_user_bindcenter_label_bindemail_tv);
        bindPhoneInput = (EditInputView) centerLayout.findViewById(R.id.layout_user_bindcenter_bindphone_eiv);
        bindEmailInput = (EditInputView) centerLayout.findViewById(R.id.layout_user_bindcenter_bindemail_eiv);
        vercodeInput = (EditInputView) centerLayout.findViewById(R.id.layout_user_bindcenter_vercode_eiv);
        bindSendCodeButton = (Button) centerLayout.findViewById(R.id.layout_user_bindcenter_sendcode_btn);

        // The send button is reset to visible with the default text every time, because a
        // successful bind hides it.
        bindSendCodeButton.setTextColor(SelectorUtils.getColorSelector(activity, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        bindSendCodeButton.setOnClickListener(this);
        bindSendCodeButton.setText(R.string.vsdk_btn_sendcode);
        bindSendCodeButton.setVisibility(View.VISIBLE);
        bindConfirmButton = (Button) centerLayout.findViewById(R.id.layout_user_bindcenter_confirm_btn);
        bindCancelButton = (Button) centerLayout.findViewById(R.id.layout_user_bindcenter_cancel_btn);

        bindPhoneInput.setOnEtDropListener(this);
        bindPhoneInput.setBaseDialog((BaseDialog) dialog);
        bindPhoneInput.setInputHint(activity.getString(R.string.vsdk_phone_et_hint));

        bindPhoneInput.setEtAreaCodeVisibility(View.VISIBLE);
        bindPhoneInput.setEtAreaCodeDropIvVisibility(View.VISIBLE);
        // Tapping the area code opens the country code picker, which writes into this input.
        bindPhoneInput.setEtAreaCodeOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.create(activity).showCountryCodeInput(bindPhoneInput).show();
            }
        });
        // When a supported-country list is configured, its first entry sets the initial area code
        // text and is stored as the view's tag.
        if (SdkConfig.supportedCountries != null) {
            TextView etAreaCodeTv = bindPhoneInput.getEtAreaCodeTv();
            String code = CountryCodes.getDialCode(SdkConfig.supportedCountries[0]);
            etAreaCodeTv.setText("+" + code);
            etAreaCodeTv.setTag(SdkConfig.supportedCountries[0]);
        }

        // Each mode shows one input and highlights its own label. The other label is disabled when
        // that kind is already bound, so a finished binding cannot be reopened from this tab.
        if (mode == 1) {
            // 绑定邮箱界面
            bindPhoneInput.setVisibility(View.GONE);
            bindEmailInput.setVisibility(View.VISIBLE);

            //已绑定手机
            if (!TextUtils.isEmpty(SdkUserInfo.getInstance().getBindPhone())){
                bindPhoneLabel.setEnabled(false);
            }
            bindEmailLabel.setBackgroundResource(R.drawable.vsdk_label_right_selected_bg);
            bindEmailLabel.setTextColor(SelectorUtils.getColorSelector(activity, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
            bindPhoneLabel.setBackgroundResource(R.color.vsdk_transparent);
            bindPhoneLabel.setTextColor(SelectorUtils.getColorSelector(activity, R.color.vsdk_theme_main, R.color.vsdk_theme_main_pressed));
        } else {
            // 绑定手机界面
            bindPhoneInput.setVisibility(View.VISIBLE);
            bindEmailInput.setVisibility(View.GONE);

            //已绑定邮箱
            if (!TextUtils.isEmpty(SdkUserInfo.getInstance().getBindMail())) {
                bindEmailLabel.setEnabled(false);
            }

            bindPhoneLabel.setBackgroundResource(R.drawable.vsdk_label_left_selected_bg);
            bindPhoneLabel.setTextColor(SelectorUtils.getColorSelector(activity, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
            bindEmailLabel.setBackgroundResource(R.color.vsdk_transparent);
            bindEmailLabel.setTextColor(SelectorUtils.getColorSelector(activity, R.color.vsdk_theme_main, R.color.vsdk_theme_main_pressed));
        }

        bindPhoneLabel.setOnClickListener(this);
        bindEmailLabel.setOnClickListener(this);
        bindSendCodeButton.setOnClickListener(this);
        bindConfirmButton.setOnClickListener(this);
        bindCancelButton.setOnClickListener(this);

        // Shows the countdown of the mode just selected. For example, switching to phone during an
        // email countdown shows the phone counter, which may be idle.
        refreshCountdownButtons();
    }

    /**
     * 发送验证码
     * @param isCheckEmail true 修改密码前验证邮箱，false 绑定手机或邮箱
     */
    private void sendCode(final boolean isCheckEmail) {
        // First validates the address for the chosen target and shows a toast for a bad format.
        // Only for a valid address does it then check that target's counter, and it returns
        // silently while that counter is below 120.
        boolean validFormat;
        if (isCheckEmail) {
            validFormat = CheckUtil.checkEmail(checkEmailInput.getInputText().trim());
            if (!validFormat) {
                CustomLog.Toast(activity, R.string.vsdk_login_email_format_error);
            }
        } else if (bindMode == 1) {
            validFormat = CheckUtil.checkEmail(bindEmailInput.getInputText().trim());
            if (!validFormat) {
                CustomLog.Toast(activity, R.string.vsdk_login_email_format_error);
            }
        } else {
            validFormat = CheckUtil.checkGlobalPhone(bindPhoneInput.getInputText().trim());
            if (!validFormat) {
                CustomLog.Toast(activity, R.string.vsdk_login_phone_format_error);
            }
        }
        if (validFormat) {
            BaseEntity.Request request;
            if (isCheckEmail) {
                if (pwdCountdown < 120) {
                    return;
                }
                // Saved before the request, so verifyPwdCode can require that the code is checked
                // against this same address.
                pendingEmail = checkEmailInput.getInputText().trim();
                request = new AuthAccountEntity.SendPwdCodeRequest(activity, pendingEmail);
            } else if (bindMode == 1) {
                if (emailCountdown < 120) {
                    return;
                }
                String email = bindEmailInput.getInputText().trim();
                request = new AuthAccountEntity.SendSafeMailCodeRequest(activity, email);
            } else {
                if (phoneCountdown < 120) {
                    return;
                }
                // Phone codes are requested for "areaCode#phone", the same form that sendBindCode
                // later submits.
                int areaCode = getAreaCode();
                // 记录当前的手机号
                String phone = bindPhoneInput.getInputText().trim();
                String phoneAccount = areaCode + "#" + phone;
                request = new AuthAccountEntity.SendPhoneCodeRequest(activity, phoneAccount);
            }
            RequestControl.getInstance().doPostAndLoadingView(activity, request, new ISDK.Callback<String>() {
                @Override
                public void onError(ErrorInfo error) {
                    // 请求失败后短暂冷却再允许重发
                    if (isCheckEmail) {
                        // Setting 10 and posting one message locks the button for about ten
                        // seconds, instead of the full 120 used after a success.
                        pwdCountdown = 10;
                        countdownHandler.sendEmptyMessage(MSG_PWD_COUNTDOWN);
                    } else if (bindMode == 1) {
                        emailCountdown = 10;
                        countdownHandler.sendEmptyMessage(MSG_EMAIL_COUNTDOWN);
                    } else {
                        phoneCountdown = 10;
                        countdownHandler.sendEmptyMessage(MSG_PHONE_COUNTDOWN);
                    }
                }

                @Override
                public void onSuccess(String data) {
                    if (isCheckEmail) {
                        BlackLog.showLogD("changePwdCallback -> data:" + data);
                        AuthAccountEntity.ChangePwdResponse resp = new AuthAccountEntity.ChangePwdResponse(data);
                        // A success starts the full countdown from its idle value of 120. Any
                        // other response type shows the server message and leaves the counter
                        // idle.
                        if (resp.getType() == AuthAccountEntity.ChangePwdResponse.TYPE_SEND_PWD_CODE) {
                            CustomLog.Toast(activity, R.string.vsdk_vercode_send_success, true);
                            countdownHandler.sendEmptyMessage(MSG_PWD_COUNTDOWN);
                            checkEmailSendCodeButton.setEnabled(true);
                        } else {
                            CustomLog.Toast(activity, resp.getErrorMsg());
                        }
                    }else {
                        AuthAccountEntity.AuthAccountResponse resp = new AuthAccountEntity.AuthAccountResponse(data);
                        // The bind path needs both the success flag and the send-code type, and
                        // the countdown starts only after both hold.
                        if (!resp.isSuccess() || resp.getType() != AuthAccountEntity.AuthAccountResponse.AUTHACCOUNT_TYPE_SENDCODE_FLAG) {
                            CustomLog.Toast(activity, resp.getErrorMsg(), true);
                            return;
                        }

                        if (bindMode == 1) {
                            countdownHandler.sendEmptyMessage(MSG_EMAIL_COUNTDOWN);
                        } else {
                            countdownHandler.sendEmptyMessage(MSG_PHONE_COUNTDOWN);
                        }

                        bindSendCodeButton.setEnabled(true);
                        CustomLog.Toast(activity, "验证码已发送", true);

                    }
                }

                @Override
                public void onCancel() {

                }
            });

        }
    }

    /**
     * 领取绑定类型奖励请求
     * @param event bind_mail/bind_phone/bind_uid
     */
    private void receiveBindReward(final String event) {
        // Checks the event's reward state first. State 2 shows the already-received toast and
        // sends nothing; 0 is only logged. State 0, any other state and unknown events all go on
        // to send the claim request.
        switch (event) {
            case "bind_phone":
                if (SdkConfig.bindPhoneRewardState == 0) {
                    BlackLog.showLogD("doRewardReceive called -> event:" + event + " state:" + SdkConfig.bindPhoneRewardState);
                    break;
                } else if (SdkConfig.bindPhoneRewardState == 2) {
                    CustomLog.Toast(activity, R.string.vsdk_bind_gift_received);
                    return;
                }
                break;
            case "bind_mail":
                if (SdkConfig.bindMailRewardState == 0) {
                    BlackLog.showLogD("doRewardReceive called-> event:" + event + " state:" + SdkConfig.bindMailRewardState);
                    break;
                } else if (SdkConfig.bindMailRewardState == 2) {
                    CustomLog.Toast(activity, R.string.vsdk_bind_gift_received);
                    return;
                }
                break;
            case "bind_uid":
                if (SdkConfig.bindUidRewardState == 0) {
                    BlackLog.showLogD("doRewardReceive called-> event:" + event + " state:" + SdkConfig.bindUidRewardState);
                    break;
                } else if (SdkConfig.bindUidRewardState == 2) {
                    CustomLog.Toast(activity, R.string.vsdk_bind_gift_received);
                    return;
                }
                break;
            default:
                break;
        }

        // The event string, one of bind_phone, bind_mail or bind_uid, is also passed on to
        // showRewardDialog to pick the gift code.
        AuthAccountEntity.BindRewardReceiveRequest request = new AuthAccountEntity.BindRewardReceiveRequest(activity, event);

        RequestControl.getInstance().doPostAndLoadingView(activity, request, new ISDK.Callback<String>() {
            @Override
            public void onError(ErrorInfo error) {
                if (error != null) {
                    CustomLog.Toast(activity, error.toString());
                }
            }

            @Override
            public void onSuccess(String data) {
                // On success, the gift code dialog is offered and the task page is rebuilt from
                // the current SdkConfig and SdkUserInfo values. A failure with state 2006 gets its
                // own tip; any other failure shows the generic error text followed by the server
                // message.
                AuthAccountEntity.BindGiftStateResponse resp = new AuthAccountEntity.BindGiftStateResponse(data);
                if (resp.isSuccess()) {
                    // 领取成功，提示玩家兑换
                    showRewardDialog(event, true);
                    //从新初始化界面内容
                    showTaskPage();
                } else {
                    if (resp.getState() == 2006) {
                        CustomLog.Toast(activity, R.string.vsdk_bind_reward_receive_tip, true);
                    } else {
                        CustomLog.Toast(activity,activity.getString(R.string.vsdk_error) + resp.getErrorMsg());
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Required by EditInputView.OnEtDropListener, since the phone input registers this page as its
     * listener; the drop events are ignored.
     */
    @Override
    public void onEtDrop(View view, boolean isDrop) {

    }

    /**
     * 显示修改密码页面
     * @param isChangePwd 是验证界面还是修改界面
     */
    private void showChangePwdPage(boolean isChangePwd) {
        // Both steps share one layout, and the flag only swaps which inner block is visible and
        // the confirm label. submitChangePwd branches on this flag when confirm is clicked.
        isChangePwdMode = isChangePwd;  //修改-true  验证-false

        if (taskLayout != null) {
            taskLayout.setVisibility(View.GONE);
        }
        if (bindInfoLayout != null) {
            bindInfoLayout.setVisibility(View.GONE);
        }
        if (updatePwdLayout != null) {
            updatePwdLayout.setVisibility(View.VISIBLE);
        }
        updatePwdLayout = (LinearLayout) centerLayout.findViewById(R.id.layout_center_update_paw_ll);
        updatePwdLayout.setVisibility(View.VISIBLE);

        pwdInputLayout = (LinearLayout) centerLayout.findViewById(R.id.layout_user_changepwd_input_ll);
        newPwdInput = (EditInputView) centerLayout.findViewById(R.id.layout_user_changepwd_inputpwd_eiv);
        confirmPwdInput = (EditInputView) centerLayout.findViewById(R.id.layout_user_changepwd_confirmpwd_eiv);
        checkEmailLayout = (LinearLayout) centerLayout.findViewById(R.id.layout_user_changepwd_check_email_ll);
        checkEmailInput = (EditInputView) centerLayout.findViewById(R.id.layout_user_check_email_eiv);
        checkEmailCodeInput = (EditInputView) centerLayout.findViewById(R.id.layout_user_check_email_vercode_eiv);
        checkEmailSendCodeButton = (Button) centerLayout.findViewById(R.id.layout_user_check_email_sendcode_btn);

        changePwdCancelButton = (Button) centerLayout.findViewById(R.id.layout_user_changepwd_cancel_btn);
        changePwdConfirmButton = (Button) centerLayout.findViewById(R.id.layout_user_changepwd_confirm_btn);
        // true 修改密码界面 false 验证邮箱
        if (isChangePwd) {
            checkEmailLayout.setVisibility(View.GONE);
            pwdInputLayout.setVisibility(View.VISIBLE);
            changePwdConfirmButton.setText("确认修改");
        } else {
            checkEmailLayout.setVisibility(View.VISIBLE);
            pwdInputLayout.setVisibility(View.GONE);
            changePwdConfirmButton.setText("确定");
        }
        //没有绑定安全邮箱需要提示去绑定
        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getBindMail())) {
            // Without a bound email, the bind-email form opens instead. showBindPage hides
            // updatePwdLayout because it was just found, so in this case the password page never
            // appears.
            showBindPage(1);
            CustomLog.Toast(activity, "修改密码需要先绑定安全邮箱");
        }

        changePwdCancelButton.setOnClickListener(AccountCenterPage.this);
        changePwdConfirmButton.setOnClickListener(AccountCenterPage.this);
        checkEmailSendCodeButton.setOnClickListener(AccountCenterPage.this);

        // Restores the send-code button from pwdCountdown, so a countdown started earlier still
        // shows when the page is reopened.
        refreshCountdownButtons();
    }

    /**
     * 点击修改密码/设置密码
     */
    private void onUpdatePwdClick() {
        //点击修改密码/设置密码
        String bindUid = SdkUserInfo.getInstance().getBindUid();
        String bindPhone = SdkUserInfo.getInstance().getBindPhone();
        String bindMail = SdkUserInfo.getInstance().getBindMail();
        // No password set: only when neither phone nor email is bound does the click redirect to
        // the email form; with one of them bound, it has no effect. Password set: an unclaimed
        // reward (state not 2) is claimed first, and only after that does the click open the email
        // verification step.
        if (TextUtils.isEmpty(bindUid)) {  //未设置密码
            if (TextUtils.isEmpty(bindPhone) && TextUtils.isEmpty(bindMail)) { //手机和邮箱全部为空
                CustomLog.Toast(activity, "先绑定账号才能修改密码");
                showBindPage(1);
            }
        } else {   // 修改密码
            if (SdkConfig.bindUidRewardState != 2) { //未领取
                updatePwdButton.setText("领取");
                receiveBindReward("bind_uid");
            } else {
                updatePwdButton.setText("修改密码");
                //显示验证邮箱界面
                showChangePwdPage(false);
            }
        }
    }

    /**
     * 判断密码格式
     */
    private boolean checkPwdFormat(String password) {
        // Returns true when CheckUtil.checkLoginPwd accepts the trimmed password, and shows the
        // format error toast otherwise.
        boolean isPasswordIllegal = true;
        if (!CheckUtil.checkLoginPwd(password.trim())) {
            isPasswordIllegal = false;
            CustomLog.Toast(activity, R.string.vsdk_login_password_format_error);
        }
        return isPasswordIllegal;
    }

    /**
     * 显示礼包换取dialog
     * @param event bind_phone bind_mail bind_uid 领取哪一个事件的礼包码兑换界面
     * @param isDangerEnable 是否弹出失败提示
     */
    private void showRewardDialog(String event, boolean isDangerEnable) {
        // Picks the gift code configured for the event; an unknown event leaves it null. An empty
        // code ends with an optional error toast, and a present one opens AskGiftCodeDialog with
        // that code. When the bind reward is not enabled, isDangerEnable only decides whether the
        // already-received toast appears.
        if (LayoutDialog.isBindRewardEnabled((Context) activity)) {
            String giftCode = null;
            switch (event) {
                case "bind_phone":
                    giftCode = SdkConfig.bindPhoneGiftCode;
                    break;
                case "bind_mail":
                    giftCode = SdkConfig.bindMailGiftCode;
                    break;
                case "bind_uid":
                    giftCode = SdkConfig.bindUidGiftCode;
                    break;
                default:
                    break;
            }
            if (TextUtils.isEmpty(giftCode)) {
                if (isDangerEnable) {
                    CustomLog.Toast(activity, R.string.vsdk_error);
                }
                return;
            }
            AskGiftCodeDialog
                    .create(activity)
                    .setGiftCode(giftCode)
                    .show();
        } else {
            if (isDangerEnable) {
                CustomLog.Toast(activity, R.string.vsdk_bind_gift_received);
            }
        }
    }
}
