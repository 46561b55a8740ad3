/*
 * Drives one generic two-button page for many PromptDialog types, all keyed by the type string.
 * initView sets the shared defaults and then calls restoreState, which swaps in the per-type
 * message, button labels and visibility. Taps go to onPositive or onNegative, which switch on the
 * same type and call the matching PromptDialog action; each type decides whether the prompt is
 * dismissed before the action, after it or not at all. Any type not listed falls to the default
 * branches: an empty message, confirmSuccess on the positive button, and cancelCallback plus
 * dismissal on the negative one.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;

/**
 * The page of the plain PromptDialog types: a title, a message and one or two buttons, each button
 * calling the PromptDialog action of that type. The message is a fixed string per type, or built
 * at run time (permission tips, connect / disconnect messages).
 */
public class DefaultLayout extends BaseLayout {

    private static final String TAG = "DefaultLayout";
    private final PromptDialog dialog;
    /**
     * Must be one of the PromptDialog.DialogType strings and not null, since the three switches on
     * it would throw NullPointerException for null.
     */
    private final String type;
    private TextView titleText;
    private TextView contentText;
    private Button positiveButton;
    private Button negativeButton;

    public DefaultLayout(PromptDialog dialog, Activity activity, String type) {
        super(activity);
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_exchange_tips);
        titleText = dialog.findViewById(R.id.layout_tips_title_tv);
        contentText = dialog.findViewById(R.id.layout_tips_content_tv);
        positiveButton = dialog.findViewById(R.id.layout_tips_positive_btn);
        negativeButton = dialog.findViewById(R.id.layout_tips_negative_btn);
        // Defaults first; restoreState, called last, overrides them per type.
        titleText.setText(R.string.vsdk_tips_title);
        positiveButton.setText(R.string.vsdk_btn_confirm);
        negativeButton.setText(R.string.vsdk_tips_btn_redeem_cancel);
        positiveButton.setOnClickListener(this);
        positiveButton.setOnTouchListener(this);
        negativeButton.setOnClickListener(this);
        negativeButton.setOnTouchListener(this);
        restoreState();
    }

    @Override
    protected void restoreState() {
        BlackLog.showLogD(TAG, "type -> " + type);
        switch (type) {
            case PromptDialog.DialogType.ASK_DISCONNECT_OUTER:
                // The disconnect and import confirmations are built by the PromptDialog as markup
                // and rendered with Html.fromHtml; typeMessage is not used for them.
                contentText.setText(Html.fromHtml(dialog.buildCancelMessage()));
                break;
            case PromptDialog.DialogType.ASK_IMPORT_OUTER:
                contentText.setText(Html.fromHtml(dialog.buildConnectMessage()));
                break;
            case PromptDialog.DialogType.REQUEST_PERMISSIONS:
            case PromptDialog.DialogType.JUMP_APP_SETTINGS_PAGE:
                // Permission prompts show dialog.tip as it is when the view is built, and relabel
                // the positive button as allow.
                contentText.setText(dialog.tip);
                positiveButton.setText(R.string.vsdk_permission_to_allow);
                break;
            case PromptDialog.DialogType.INVALID_USERNAME_OR_PASSWORD:
                contentText.setText(R.string.vsdk_account_password_error);
                // Labels are swapped here: the positive button leads to password recovery, the
                // negative one only confirms and closes.
                positiveButton.setText(R.string.vsdk_forget_pass_title);
                negativeButton.setText(R.string.vsdk_btn_confirm);
                break;
            case PromptDialog.DialogType.PROMPT_APP_USER_TERMS:
                contentText.setText(typeMessage());
                // The message carries the terms; tapping it opens them.
                contentText.setOnClickListener(this);
                break;
            case PromptDialog.DialogType.ALREADY_BINDING_ACCOUNT:
            case PromptDialog.DialogType.APP_FORCE_UPDATE:
            case PromptDialog.DialogType.APP_FORCE_UPDATE_PAY_TIP:
                contentText.setText(typeMessage());
                // One-button types: with the negative button gone only onPositive can run, and for
                // the forced-update types that branch never dismisses.
                negativeButton.setVisibility(View.GONE);
                break;
            default:
                // Unlisted types show typeMessage, which is "" when the type has no fixed string.
                contentText.setText(typeMessage());
                break;
        }
    }

    /**
     * The fixed message of a type; "" for a type without one.
     */
    private String typeMessage() {
        // A type listed here maps to one string resource; every other type returns "" straight
        // away without resolving anything.
        int id;
        switch (type) {
            case PromptDialog.DialogType.CLEAR_APP_GUEST_INFO:
                id = R.string.vsdk_prompt_clear_app_guest_info;
                break;
            case PromptDialog.DialogType.ASK_HIDE_FLOAT_BALL:
                id = R.string.vsdk_prompt_ask_hide_float_ball;
                break;
            case PromptDialog.DialogType.ASK_REMOVE_USERINFO:
                id = R.string.vsdk_prompt_ask_remove_userinfo;
                break;
            case PromptDialog.DialogType.APP_FORCE_UPDATE:
                id = R.string.vsdk_prompt_app_force_update;
                break;
            case PromptDialog.DialogType.APP_NON_FORCE_UPDATE:
                id = R.string.vsdk_prompt_app_non_force_update;
                break;
            case PromptDialog.DialogType.APP_FORCE_UPDATE_PAY_TIP:
                id = R.string.vsdk_prompt_app_force_update_pay_tip;
                break;
            case PromptDialog.DialogType.APP_NON_FORCE_UPDATE_PAY_TIP:
                id = R.string.vsdk_prompt_app_non_force_update_pay_tip;
                break;
            case PromptDialog.DialogType.ASK_AUTHORIZE_FLOAT_BALL_PERMISSION:
                id = R.string.vsdk_prompt_ask_authorize_float_ball_permission;
                break;
            case PromptDialog.DialogType.GOOGLE_PLAY_PRAISE:
                id = R.string.vsdk_prompt_google_play_praise;
                break;
            case PromptDialog.DialogType.ASK_EXTERNAL_LINK_JUMP:
                id = R.string.vsdk_prompt_ask_external_link_jump;
                break;
            case PromptDialog.DialogType.ALREADY_BINDING_ACCOUNT:
                id = R.string.vsdk_prompt_already_binding_account;
                break;
            case PromptDialog.DialogType.PROMPT_APP_USER_TERMS:
                id = R.string.vsdk_prompt_app_user_terms;
                break;
            default:
                return "";
        }
        return mCtx.getString(id);
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void onLoadingDialogCancel() {
    }

    @Override
    public void onClick(View v) {
        if (v == positiveButton) {
            onPositive();
        } else if (v == negativeButton) {
            onNegative();
        } else if (v == contentText) {
            // Only PROMPT_APP_USER_TERMS registers the message as clickable, so this branch is
            // reached only for that type.
            dialog.openUserServiceTermDialog(null);
        }
    }

    private void onPositive() {
        switch (type) {
            case PromptDialog.DialogType.CLEAR_APP_GUEST_INFO:
                // The two buttons call clearGuestInfo with opposite flags, and neither dismisses
                // here.
                dialog.clearGuestInfo(false);
                break;
            case PromptDialog.DialogType.ASK_DISCONNECT_OUTER:
                // Closed first, then the action runs; ASK_HIDE_FLOAT_BALL and several branches
                // below run the action before closing.
                dialog.dismissSafely();
                dialog.disconnectOuter();
                break;
            case PromptDialog.DialogType.ASK_IMPORT_OUTER:
                dialog.dismissSafely();
                dialog.importTakeOver();
                break;
            case PromptDialog.DialogType.ASK_HIDE_FLOAT_BALL:
                dialog.hideFloatBall();
                dialog.dismissSafely();
                break;
            case PromptDialog.DialogType.REQUEST_PERMISSIONS:
                // Permission and settings actions leave the prompt open; this button never closes
                // it here.
                dialog.requestPermissions();
                break;
            case PromptDialog.DialogType.JUMP_APP_SETTINGS_PAGE:
                dialog.openAppSettings();
                break;
            case PromptDialog.DialogType.ASK_REMOVE_USERINFO:
                dialog.removeUserInfo();
                dialog.dismissSafely();
                break;
            case PromptDialog.DialogType.APP_FORCE_UPDATE:
            case PromptDialog.DialogType.APP_FORCE_UPDATE_PAY_TIP:
                // A forced update keeps the prompt open: the game cannot go on without it.
                dialog.forceUpdate();
                break;
            case PromptDialog.DialogType.APP_NON_FORCE_UPDATE:
            case PromptDialog.DialogType.APP_NON_FORCE_UPDATE_PAY_TIP:
                dialog.forceUpdate();
                dialog.dismissSafely();
                break;
            case PromptDialog.DialogType.GOOGLE_PLAY_PRAISE:
                // Opens the review without closing the prompt.
                dialog.openGooglePlayReview();
                break;
            case PromptDialog.DialogType.ASK_EXTERNAL_LINK_JUMP:
                dialog.openLink();
                dialog.dismissSafely();
                break;
            case PromptDialog.DialogType.INVALID_USERNAME_OR_PASSWORD:
                dialog.dismissSafely();
                // Follows the relabelled button from restoreState: the prompt closes and password
                // recovery opens.
                dialog.showRetrievePassword();
                break;
            case PromptDialog.DialogType.ALREADY_BINDING_ACCOUNT:
                dialog.dismissSafely();
                break;
            case PromptDialog.DialogType.PROMPT_APP_USER_TERMS:
                // Agreement is reported before closing; refusal in onNegative follows the same
                // order.
                dialog.onAgree();
                dialog.dismissSafely();
                break;
            default:
                // Types without their own case confirm and are not closed here.
                dialog.confirmSuccess();
                break;
        }
    }

    /**
     * Mirrors onPositive for the negative button; hidden for the one-button types, so they never
     * reach it.
     */
    private void onNegative() {
        switch (type) {
            case PromptDialog.DialogType.CLEAR_APP_GUEST_INFO:
                dialog.clearGuestInfo(true);
                break;
            case PromptDialog.DialogType.REQUEST_PERMISSIONS:
            case PromptDialog.DialogType.JUMP_APP_SETTINGS_PAGE:
                dialog.handlePermissionReject();
                break;
            case PromptDialog.DialogType.APP_NON_FORCE_UPDATE:
            case PromptDialog.DialogType.APP_NON_FORCE_UPDATE_PAY_TIP:
                // Later: the game goes on without the update.
                dialog.confirmSuccess();
                break;
            case PromptDialog.DialogType.PROMPT_APP_USER_TERMS:
                dialog.refuseTerms();
                dialog.dismissSafely();
                break;
            case PromptDialog.DialogType.ASK_HIDE_FLOAT_BALL:
            case PromptDialog.DialogType.GOOGLE_PLAY_PRAISE:
            case PromptDialog.DialogType.ASK_EXTERNAL_LINK_JUMP:
            case PromptDialog.DialogType.INVALID_USERNAME_OR_PASSWORD:
                // These close with no callback, unlike the default branch which calls
                // cancelCallback first.
                dialog.dismissSafely();
                break;
            default:
                // Cancellation is reported before the prompt closes.
                dialog.cancelCallback();
                dialog.dismissSafely();
                break;
        }
    }
}
