/*
 * Builds the account-center screen inside a LayoutDialog. It shows the user id, the account type
 * and the bound phone, plus claim rows for phone, mail and uid rewards, and each claim button or
 * status icon follows a flag in SdkConfig. initView looks up the views, sends their clicks and
 * touches to this layout, and ends with restoreState, which chooses the phone rows and then calls
 * refreshRewardState. onClick either moves the dialog to another page or calls receiveBindReward,
 * which posts a claim and, on success, redraws the reward rows and opens the gift-code dialog
 * through openBindPage.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.black.tools.res.SelectorUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.FloatBallControl;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.data.entity.AuthAccountEntity;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.ui.dialog.AskGiftCodeDialog;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;
import com.welnemex.sdk.core.util.ToastUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class AccountCenterLayout extends BaseLayout {
    /**
     * Hosting dialog; it holds the content view, so every view lookup and every page switch in
     * this layout goes through it.
     */
    private final LayoutDialog dialog;
    private ImageView closeView;
    private TextView phoneText;
    private TextView emailText;
    private TextView uidText;

    private RelativeLayout phoneTaskLayout;
    private RelativeLayout emailTaskLayout;
    private RelativeLayout uidTaskLayout;
    private RelativeLayout passwordTaskLayout;

    private TextView taskTipText;
    private Button phoneRewardButton;
    private Button emailRewardButton;
    private Button uidRewardButton;
    private Button uidChangePasswordButton;


    private ImageView phoneStatusView;
    private ImageView emailStatusView;
    private ImageView uidStatusView;

    private View phoneDivider;
    private View emailDivider;
    private View passwordDivider;

    private LinearLayout taskLayout;
    private TextView taskTitleText;

    public AccountCenterLayout(LayoutDialog dialog, Activity game) {
        super(game);
        this.dialog = dialog;
    }

    @Override
    protected void initView() {
        // The content view must be set before any findViewById on the dialog, otherwise the
        // lookups below return null and the listener calls fail.
        dialog.setContentView(R.layout.vsdk_layout_user_accountcenter);
        closeView = dialog
                .findViewById(R.id.layout_user_accountcenter_close_iv);
        closeView.setOnClickListener(this);

        ((TextView) dialog.findViewById(R.id.layout_user_accountcenter_default_uid_tv)).setText(SdkUserInfo.getInstance().getUserId());
        TextView account = dialog.findViewById(R.id.layout_user_accountcenter_usertype_tv);
        String nameType = SdkUserInfo.getInstance().getUserTypeName();
        account.setText(nameType);
        // The type name is shown as it comes, except that "account" in any letter case is shown as
        // Email. getUserTypeName must not return null here, because equalsIgnoreCase is called on
        // it.
        if (nameType.equalsIgnoreCase("account")) {
            account.setText("Email");
        }

        phoneText = dialog.findViewById(R.id.layout_user_accountcenter_phone_tv);
        phoneText.setOnClickListener(this);

        phoneRewardButton = dialog.findViewById(R.id.layout_user_accountcenter_phone_receive_reward_btn);
        // Each reward or action button gets a text color selector built from white and the pressed
        // theme color, and sends both click and touch events to this layout.
        phoneRewardButton.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        phoneRewardButton.setOnClickListener(this);
        phoneRewardButton.setOnTouchListener(this);

        phoneStatusView = dialog.findViewById(R.id.layout_user_accountcenter_phone_status_iv);
        phoneStatusView.setOnClickListener(this);

        emailText = dialog.findViewById(R.id.layout_user_accountcenter_email_tv);
        emailText.setOnClickListener(this);

        emailRewardButton = dialog.findViewById(R.id.layout_user_accountcenter_email_receive_reward_btn);
        emailRewardButton.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        emailRewardButton.setOnClickListener(this);
        emailRewardButton.setOnTouchListener(this);
        emailStatusView = dialog.findViewById(R.id.layout_user_accountcenter_email_status_iv);
        emailStatusView.setOnClickListener(this);

        uidText = dialog.findViewById(R.id.layout_user_accountcenter_uid_tv);
        uidText.setOnClickListener(this);

        uidChangePasswordButton = dialog.findViewById(R.id.layout_user_accountcenter_uid_change_password_btn);
        uidChangePasswordButton.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        uidChangePasswordButton.setOnClickListener(this);
        uidChangePasswordButton.setOnTouchListener(this);

        uidRewardButton = dialog.findViewById(R.id.layout_user_accountcenter_uid_receive_reward_btn);
        uidRewardButton.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
        uidRewardButton.setOnClickListener(this);
        uidRewardButton.setOnTouchListener(this);
        uidStatusView = dialog.findViewById(R.id.layout_user_accountcenter_uid_status_iv);
        uidStatusView.setOnClickListener(this);
        // Task area: the title, the row container and one row each for phone, mail, uid and
        // password change, with dividers that restoreState shows or hides alongside the phone row.
        taskTitleText = dialog.findViewById(R.id.layout_user_accountcenter_task_title_tv);
        taskLayout = dialog.findViewById(R.id.layout_user_accountcenter_task_ll);
        phoneTaskLayout = dialog.findViewById(R.id.layout_user_accountcenter_task_phone_rl);
        phoneTaskLayout.setOnClickListener(this);
        phoneTaskLayout.setOnTouchListener(this);
        phoneDivider = dialog.findViewById(R.id.layout_user_accountcenter_task_divider1_v);

        emailTaskLayout = dialog.findViewById(R.id.layout_user_accountcenter_task_email_rl);
        emailTaskLayout.setOnClickListener(this);
        emailTaskLayout.setOnTouchListener(this);
        emailDivider = dialog.findViewById(R.id.layout_user_accountcenter_task_divider2_v);

        uidTaskLayout = dialog.findViewById(R.id.layout_user_accountcenter_task_uid_rl);
        uidTaskLayout.setOnClickListener(this);
        uidTaskLayout.setOnTouchListener(this);
        taskTipText = dialog.findViewById(R.id.layout_user_accountcenter_task_tip_tv);

        passwordTaskLayout = dialog.findViewById(R.id.layout_user_accountcenter_task_update_paw_rl);
        passwordTaskLayout.setOnClickListener(this);
        passwordTaskLayout.setOnTouchListener(this);
        passwordDivider = dialog.findViewById(R.id.layout_user_accountcenter_task_divider3_v);

        // Called last because it reads the phone text, divider and reward views, which must all be
        // assigned above.
        restoreState();
    }

    @Override
    protected void initPresenter() {
        // No presenter is set up here; opening this screen only tells FloatBallControl to close
        // its automatic account-center popup.
        FloatBallControl.closeAutoUserAccountCenterPopup(mGameAct);
    }

    @Override
    protected void restoreState() {
        // A null or empty bound phone hides the phone value row and shows the bind-phone task with
        // its dividers. A bound phone does the reverse and also hides the task title.
        String bindPhone = SdkUserInfo.getInstance().getBindPhone();
        if (TextUtils.isEmpty(bindPhone)) {
            ((View) phoneText.getParent()).setVisibility(View.GONE);
            phoneTaskLayout.setVisibility(View.VISIBLE);
            phoneDivider.setVisibility(View.VISIBLE);
            passwordDivider.setVisibility(View.VISIBLE);
        } else {
            phoneDivider.setVisibility(View.GONE);
            phoneTaskLayout.setVisibility(View.GONE);
            passwordDivider.setVisibility(View.GONE);
            taskTitleText.setVisibility(View.GONE);
            ((View) phoneText.getParent()).setVisibility(View.VISIBLE);
            try {
                // The shown text is the part after the first "#": "a#b" shows "b". For "abc" or
                // "a#", split returns a single element, so index 1 throws and the catch shows the
                // raw value.
                String[] splitList = bindPhone.split("#");
                phoneText.setText(splitList[1]);
            } catch (Exception e) {
                phoneText.setText(bindPhone);
            }
        }
        // Runs on both branches, so the claim rows always match the current SdkConfig flags after
        // a restore.
        refreshRewardState();
    }

    /**
     * For each of the three rewards separately, a state of 2 hides the claim button and shows the
     * status icon. This is the same value that makes receiveBindReward reply with the
     * already-received toast. Any other value, including 0, shows the button and hides the icon.
     */
    private void refreshRewardState() {
        if (SdkConfig.bindPhoneRewardState == 2) {
            phoneRewardButton.setVisibility(View.GONE);
            phoneStatusView.setVisibility(View.VISIBLE);
        } else {
            phoneRewardButton.setVisibility(View.VISIBLE);
            phoneStatusView.setVisibility(View.GONE);
        }
        if (SdkConfig.bindMailRewardState == 2) {
            emailRewardButton.setVisibility(View.GONE);
            emailStatusView.setVisibility(View.VISIBLE);
        } else {
            emailRewardButton.setVisibility(View.VISIBLE);
            emailStatusView.setVisibility(View.GONE);
        }
        if (SdkConfig.bindUidRewardState == 2) {
            uidRewardButton.setVisibility(View.GONE);
            uidStatusView.setVisibility(View.VISIBLE);
        } else {
            uidRewardButton.setVisibility(View.VISIBLE);
            uidStatusView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the gift-code dialog for one bind event. It stops early when isBindRewardEnabled is
     * false, or when the event has no gift code, which includes any unknown event string because
     * giftCode then stays null. In both cases a toast appears only when tip is true, so taps on
     * the value rows fail silently.
     */
    private void openBindPage(String event, final boolean tip) {
        if (!LayoutDialog.isBindRewardEnabled(mCtx)) {
            if (tip) {
                CustomLog.Toast(mGameAct, R.string.vsdk_bind_gift_received);
            }
            return;
        }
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
            if (tip) {
                CustomLog.Toast(mGameAct, R.string.vsdk_error);
            }
            return;
        }
        // The configured gift code for the event is handed to a new AskGiftCodeDialog on the game
        // activity, which is shown at once.
        AskGiftCodeDialog.create(mGameAct)
                .setGiftCode(giftCode)
                .show();
    }

    /**
     * Used after a successful claim, so that a missing gift code or disabled reward is reported to
     * the user.
     */
    private void openBindPageWithToast(String event) {
        openBindPage(event, true);
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void onLoadingDialogCancel() {
    }

    @Override
    public void onPresentSuccess(int id, BaseEntity.Response response) {

    }

    @Override
    public void onPresentError(int id, ErrorInfo error) {

    }


    /**
     * Views are matched by identity in this order. Close dismisses only while the dialog is still
     * showing, so a tap after dismissal does nothing.
     */
    @Override
    public void onClick(View view) {
        if (closeView == view) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (view == passwordTaskLayout) {
            // The password task needs a bound phone first. Without one it opens the bind-phone
            // page of the bind center, otherwise the bind page.
            if (TextUtils.isEmpty(SdkUserInfo.getInstance().getBindPhone())) {
                dialog.showBindCenter("bind_phone");
            } else {
                dialog.showBind();
            }
        } else if (phoneRewardButton == view) {
            receiveBindReward("bind_phone");
        } else if (emailRewardButton == view) {
            receiveBindReward("bind_mail");
        } else if (uidRewardButton == view) {
            receiveBindReward("bind_uid");
        } else if (uidChangePasswordButton == view) {
            // The change-password button opens the retrieve-password action of the dialog.
            dialog.showAccountAction(AccountAction.Action.RETRIEVE_PWD);
        } else if (phoneTaskLayout == view) {
            // The task rows open the bind center on the matching page. The uid row is different
            // because it depends on the token and mail state.
            dialog.showBindCenter("bind_phone");
        } else if (emailTaskLayout == view) {
            dialog.showBindCenter("bind_mail");
        } else if (uidTaskLayout == view) {
            handleUidTask();
        } else if (phoneText == view) {
            // Tapping a bound value reopens its gift-code dialog, with tip false so that failures
            // show no toast.
            openBindPage("bind_phone", false);
        } else if (emailText == view) {
            openBindPage("bind_mail", false);
        } else if (uidText == view) {
            openBindPage("bind_uid", false);
        }
    }


    /**
     * With no change-password token, this opens the activate-uid flow: binding a mail first when
     * none is bound, otherwise resetting the password. With a token, it goes straight to the uid
     * password check.
     */
    private void handleUidTask() {
        if (TextUtils.isEmpty(SdkUserInfo.getInstance().getChangePwdToken())) {
            dialog.showAccountAction(TextUtils.isEmpty(SdkUserInfo.getInstance().getBindMail()) ? AccountAction.Action.ACTIVATE_UID_BIND_MAIL : AccountAction.Action.ACTIVATE_UID_RESET_PWD);
        } else {
            dialog.showUidPasswordCheck();
        }
    }

    /**
     * Only a state of 2 stops the claim, with the already-received toast. A state of 0 just logs,
     * and every other state or unknown event falls through to the request below, so the server
     * decides.
     */
    private void receiveBindReward(final String event) {
        switch (event) {
            case "bind_phone":
                if (SdkConfig.bindPhoneRewardState == 2) {
                    CustomLog.Toast(mGameAct, R.string.vsdk_bind_gift_received);
                    return;
                }
                if (SdkConfig.bindPhoneRewardState == 0) {
                    BlackLog.showLogD("doRewardReceive called -> event:" + event + " state:" + SdkConfig.bindPhoneRewardState);
                    break;
                }
                break;
            case "bind_mail":
                if (SdkConfig.bindMailRewardState == 2) {
                    CustomLog.Toast(mGameAct, R.string.vsdk_bind_gift_received);
                    return;
                }
                if (SdkConfig.bindMailRewardState == 0) {
                    BlackLog.showLogD("doRewardReceive called-> event:" + event + " state:" + SdkConfig.bindMailRewardState);
                    break;
                }
                break;
            case "bind_uid":
                if (SdkConfig.bindUidRewardState == 2) {
                    CustomLog.Toast(mGameAct, R.string.vsdk_bind_gift_received);
                    return;
                }
                if (SdkConfig.bindUidRewardState == 0) {
                    BlackLog.showLogD("doRewardReceive called-> event:" + event + " state:" + SdkConfig.bindUidRewardState);
                    break;
                }
                break;
            default:
                break;
        }
        // The request carries only the context and the event string, and it is sent with a loading
        // view from RequestControl.
        AuthAccountEntity.BindRewardReceiveRequest request = new AuthAccountEntity.BindRewardReceiveRequest(mCtx, event);
        RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String s) {
                AuthAccountEntity.BindGiftStateResponse response = new AuthAccountEntity.BindGiftStateResponse(s);
                // On success the rows are redrawn from the SdkConfig flags as they stand after the
                // response, then the gift page opens with toasts on. Server state 2006 gets the
                // masked receive tip, and any other failure gets the generic error text followed
                // by the server message.
                if (response.isSuccess()) {
                    refreshRewardState();
                    openBindPageWithToast(event);
                } else if (response.getState() == 2006) {
                    ToastUtil.maskShowNormal(mGameAct,
                            mGameAct.getString(R.string.vsdk_bind_reward_receive_tip), 40);
                } else {
                    CustomLog.Toast(mCtx, mCtx.getString(R.string.vsdk_error) + response.getErrorMsg());
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                // A null error shows nothing. onCancel is empty as well, so a cancelled request
                // leaves the screen unchanged.
                if (error != null) {
                    CustomLog.Toast(mCtx, error.toString());
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

}
