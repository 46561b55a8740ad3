/*
 * Shows one prompt dialog whose content is chosen by a type string from DialogType. Each entry
 * method first stores what that prompt needs (callback, platform, request code, product id, link
 * or input view) and then calls showWithCallback, showWithButtonCallback or showWithPlatform,
 * which set the type and run initLayout. initLayout builds the matching layout and passes this
 * dialog to it; none of these entry methods call show() directly. The public action methods read
 * those stored fields and report to the ISDK.Callback or the ButtonCallback. onHide and onReShow
 * use the reshow flag so that only a dialog that onHide actually hid is shown again.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.android.billingclient.api.ProductDetails;
import com.black.tools.log.BlackLog;
import com.black.tools.runtime.SoftKeyboardUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.component.client.TakeOverClient;
import com.welnemex.sdk.core.control.DialogControl;
import com.welnemex.sdk.core.control.FloatBallControl;
import com.welnemex.sdk.core.control.ForceUpdateControl;
import com.welnemex.sdk.core.control.GuestUidControl;
import com.welnemex.sdk.core.control.OpenUrlControl;
import com.welnemex.sdk.core.control.PermissionControl;
import com.welnemex.sdk.core.control.SharedPreferencesControl;
import com.welnemex.sdk.core.control.TakeOverControl;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.core.data.info.SecurityQuestionInfo;
import com.welnemex.sdk.core.thirdparty.google.iab.OrderMissedRemedialer;
import com.welnemex.sdk.core.ui.layout.AccountAction;
import com.welnemex.sdk.core.ui.layout.CountryCodeLayout;
import com.welnemex.sdk.core.ui.layout.DefaultLayout;
import com.welnemex.sdk.core.ui.layout.ExchangeTipsLayout;
import com.welnemex.sdk.core.ui.layout.FeedbackLayout;
import com.welnemex.sdk.core.ui.layout.SecurityQuestionLayout2;
import com.welnemex.sdk.core.ui.widget.EditInputView;
import com.welnemex.sdk.frame.ISDK;

import java.util.ArrayList;

/**
 * The constructor is private, so instances come only from create. Fields other than type and the
 * callback being replaced keep their values from earlier calls on the same instance.
 */
public class PromptDialog extends BaseDialog {

    /**
     * App弹窗的类型
     */
    public interface DialogType {

        /**
         * 清除App游客信息
         */
        String CLEAR_APP_GUEST_INFO = "clear_app_guest_info";
        /**
         * 是否与外部平台解除绑定
         */
        String ASK_DISCONNECT_OUTER = "ask_disconnect_outer";
        /**
         * 询问隐藏悬浮球
         */
        String ASK_HIDE_FLOAT_BALL = "ask_hide_float_ball";
        /**
         * 询问接管操作
         */
        String ASK_IMPORT_OUTER = "ask_import_outer";
        /**
         * 权限申请引导图层
         */
        String REQUEST_PERMISSIONS = "request_permissions";
        /**
         * Play赠点提示
         */
        String ASK_PLAY_POINTS_PROMO = "ask_play_points_promo";
        /**
         * Play兑换提示
         */
        String ASK_REDEEM_PROMO = "ask_redeem_promo";
        /**
         * 询问删除userinfo
         */
        String ASK_REMOVE_USERINFO = "ask_remove_userinfo";
        /**
         * 跳转系统设置
         */
        String JUMP_APP_SETTINGS_PAGE = "jump_app_settings_page";
        /**
         * 强制更新
         */
        String APP_FORCE_UPDATE = "app_force_update";
        /**
         * 非强制更新
         */
        String APP_NON_FORCE_UPDATE = "app_non_force_update";
        /**
         * 强制更新前的支付提示
         */
        String APP_FORCE_UPDATE_PAY_TIP = "app_force_update_pay_tip";
        /**
         * 非强制更新前的支付提示
         */
        String APP_NON_FORCE_UPDATE_PAY_TIP = "app_non_force_update_pay_tip";
        /**
         * 询问是否为App授权悬浮球权限
         */
        String ASK_AUTHORIZE_FLOAT_BALL_PERMISSION = "ask_authorize_float_ball_permission";

        /**
         *国家区号选择
         */
        String SCROLL_SELECT_COUNTRY_CODE = "scroll_select_country_code";

        /**
         * 引导谷歌商店好评
         */
        String GOOGLE_PLAY_PRAISE = "google_play_praise";

        /**
         * 密保问题
         */
        String SCROLL_SELECT_SECURITY_QUESTION = "scroll_select_security_question";

        /**
         * 反馈
         * */
        String GAME_FEEDBACK = "game_feedback";

        /**
         * 询问跳转外部链接
         */
        String ASK_EXTERNAL_LINK_JUMP = "ask_external_link_jump";

        /**
         * 账号名或密码不正确错误提示
         * */
        String INVALID_USERNAME_OR_PASSWORD = "invalid_username_or_password";

        /**
         * 已绑定账号错误提示
         * */
        String ALREADY_BINDING_ACCOUNT = "already_binding_account";

        /**
         * 提示App用户条款
         */
        String PROMPT_APP_USER_TERMS = "prompt_app_user_terms";
    }

    /**
     * Result channel for most types and may be null. Every use in this class checks for null,
     * except disconnectOuter, importTakeOver and requestPermissions, which pass it on unchanged.
     */
    private ISDK.Callback<String> callback;
    /**
     * tip and rationale are set by showRequestPermissions and the app-settings entry points, and
     * requestPermissions forwards them to PermissionControl.
     */
    public String tip;
    public boolean rationale;
    public boolean requestFlag;
    /**
     * Used by the promo types; onPositive receives the productId stored by showPromo.
     */
    private ButtonCallback buttonCallback;
    private String type;
    private String platform;
    private String[] permissions;
    /**
     * Stays 0 unless a permission or settings entry point sets it. A value above zero makes
     * dismissSafely send onCancel, and openAppSettings and handlePermissionReject branch on
     * particular values.
     */
    private int requestCode;
    private String externalLink;
    private String productId;
    /**
     * True means there is nothing to restore. onHide sets it to false only when it hides a visible
     * dialog, and onReShow then shows the dialog and sets it back to true.
     */
    private boolean reshow=true;
    private EditInputView countryInput;

    /**
     * Each method has an empty body, so callers override only the buttons they care about.
     */
    public static class ButtonCallback {

        /**
         * Callback on choosing the positive option
         */
        public void onPositive(String productId) {}

        /**
         * Callback on choosing the neutral option
         */
        public void onNeutral() {}

        /**
         * Callback on choosing the negative option
         */
        public void onNegative() {}
    }

    private PromptDialog(Activity activity) {
        super(activity);
        // Fills the inherited that field, which the Runnable in onHide uses to hide this dialog
        // from the UI thread.
        that = this;
        // Taps outside the dialog do not close it, so closing goes through the action methods or
        // onBackPressed.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 创建PromptDialog
     */
    public static PromptDialog create(Activity activity) {
        return new PromptDialog(activity);
    }

    /**
     * With bCancel true it reports onCancel. Otherwise the result of
     * GuestUidControl.clearAppOpenId becomes onSuccess("true") or
     * onError(ERR_CLEAR_APP_GUEST_FAILURE). The dialog is dismissed in every case after the
     * callback.
     */
    public void clearGuestInfo(boolean bCancel) {
        if(bCancel) {
            if (callback != null) {
                callback.onCancel();
            }
        }else {
            if (GuestUidControl.clearAppOpenId(superActivity, true)) {
                if (callback != null) {
                    callback.onSuccess("true");
                }
            } else {
                if (callback != null) {
                    callback.onError(SdkError.ERR_CLEAR_APP_GUEST_FAILURE);
                }
            }
        }
        dismissSafely();
    }

    public void disconnectOuter() {
        // Uses the platform stored by showWithPlatform and does not dismiss the dialog itself.
        TakeOverClient.getInstance(superActivity).disConnectOuter(platform, callback);
    }

    /**
     * When requestCode is above zero and a callback exists, onCancel is sent even if the dialog is
     * no longer showing, and PermissionControl.mTipsDialog is cleared before dismissing. For
     * example, requestCode 7100 on a visible dialog gives onCancel, then null mTipsDialog, then
     * dismiss; requestCode 0 only dismisses. The isShowing checks make repeated dismissals
     * harmless.
     */
    public void dismissSafely() {
        if (requestCode > 0 && callback != null) {
            callback.onCancel();
            if (isShowing()) {
                PermissionControl.mTipsDialog = null;
                dismiss();
            }
        } else {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    public void showRetrievePassword() {
        // Opens a separate LayoutDialog on the retrieve-password screen with a blank account and
        // leaves this prompt as it is.
        LayoutDialog dialog = LayoutDialog.create(superActivity);
        dialog.withBlankAccount().showAccountAction(AccountAction.Action.RETRIEVE_PWD);
        dialog.show();
    }

    public void hideFloatBall() {
        FloatBallControl.hideFloatBall();
    }

    public void importTakeOver() {
        TakeOverControl.importTakeOver(superActivity, platform, callback);
    }

    /**
     * Dismisses first without sending onCancel, then hands the callback to the permission request.
     */
    public void requestPermissions() {
        if (isShowing()) {
            PermissionControl.mTipsDialog = null;
            dismiss();
        }
        String[] perms = permissions;
        // The request code, permissions, tip, rationale and callback are the values
        // showRequestPermissions stored, and the permission result reaches the callback through
        // PermissionControl.
        PermissionControl.requestPermissions(superActivity, requestCode, perms, tip, rationale, callback, false);
    }

    public void forceUpdate() {
        ForceUpdateControl.updateNow(superActivity);
    }

    /**
     * Maps platform to a display label; a null or unknown platform leaves the label empty. The
     * label appears twice in an HTML string with a line break and a red font element, so the
     * caller must render it as HTML. For example, "google" puts "Google" in both places.
     */
    public String buildCancelMessage() {
        String target = "";
        if ("account".equals(platform)) {
            target = "元の引き継ぎコード";
        } else if ("facebook".equals(platform)) {
            target = "Facebook";
        } else if ("google".equals(platform)) {
            target = "Google";
        } else if ("twitter".equals(platform)) {
            target = "Twitter";
        }
        return target + "との連携をキャンセルしますか？"
                + "<br><br>"
                + "<font color='#FF0000'>"
                + "※切断後は、" + target + " でアカウントにログインできません！"
                + "</font>";
    }

    /**
     * Only notifies the callback; the dialog stays open.
     */
    public void cancelCallback() {
        if(callback != null) {
            callback.onCancel();
        }
    }

    public void confirmSuccess() {
        // Dismissal comes first, so with requestCode above zero the callback receives onCancel
        // from dismissSafely before onSuccess("").
        dismissSafely();
        if (callback != null) {
            callback.onSuccess("");
        }
    }

    public void openAppSettings() {
        // Builds a package: URI for this app so the settings screen opens on the app's own detail
        // page.
        Uri uri = Uri.fromParts("package", superActivity.getApplicationContext().getPackageName(), null);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(uri);
        // The host activity receives the result in onActivityResult under 17100 when requestCode
        // is 7100, and under 7534 for any other value. The dialog stays open.
        if (requestCode == 7100) {
            superActivity.startActivityForResult(intent, 17100);
        } else {
            superActivity.startActivityForResult(intent, 7534);
        }
    }

    public void openGooglePlayReview() {
        // Dismisses before launching the review flow so the prompt is not left behind it.
        dismissSafely();
        OpenUrlControl.openInAppGooglePlayReviews(superActivity);
    }

    /**
     * Passes the product id stored by showPromo and leaves dismissal to the button callback.
     */
    public void onPositiveClick() {
        if (buttonCallback != null) {
            buttonCallback.onPositive(productId);
        }
    }

    public void handlePermissionReject() {
        // dismissSafely may already send onCancel to the callback before PermissionControl is told
        // about the rejection for the same request code.
        dismissSafely();
        PermissionControl.onCallbackCancel(requestCode);
        // Only request code 7106 updates the stored counter, which grows by 2 for each rejection:
        // a missing value reads as 0 and becomes 2, and a stored 3 becomes 5.
        if (requestCode == 7106) {
            int rejectTimes = SharedPreferencesControl.getInt(superActivity, "Requested_Necessary_Permission_Notification_reject_times", 0);
            SharedPreferencesControl.putInt(superActivity, "Requested_Necessary_Permission_Notification_reject_times", rejectTimes + 2);
        }
    }

    public void openLink() {
        // Uses the link stored by askExternalLink.
        OpenUrlControl.openLinks(superActivity, externalLink);
    }

    /**
     * Same mapping as buildCancelMessage, except that "account" gets a different label. Here the
     * label appears once, followed by a red HTML warning.
     */
    public String buildConnectMessage() {
        String target = "";
        if ("account".equals(platform)) {
            target = "引き継ぎコード";
        } else if ("facebook".equals(platform)) {
            target = "Facebook";
        } else if ("google".equals(platform)) {
            target = "Google";
        } else if ("twitter".equals(platform)) {
            target = "Twitter";
        }
        return target + "関連のアカウントに接続しますか？"
                + "<br><br>"
                + "<font color='#FF0000'>"
                + "※接続後、現在のアカウントは置換され、復元できません！"
                + "</font>";
    }

    public PromptDialog showWithType(String type) {
        return showWithCallback(type, null);
    }

    /**
     * Sets type and callback before initLayout because the layout reads them. The returned
     * instance allows chaining, and a null callback is allowed.
     */
    public PromptDialog showWithCallback(String type, ISDK.Callback<String> callback) {
        this.type = type;
        this.callback = callback;
        initLayout();

        return this;
    }

    /**
     * Leaves the ISDK callback field untouched, so one set by an earlier call on this instance
     * stays.
     */
    public PromptDialog showWithButtonCallback(String type, ButtonCallback callback) {
        this.type = type;
        this.buttonCallback = callback;
        initLayout();
        return this;
    }

    /**
     * Stores the platform that disconnectOuter, importTakeOver and the message builders read.
     */
    public PromptDialog showWithPlatform(String type, String platform, ISDK.Callback<String> callback) {
        this.type = type;
        this.platform = platform;
        this.callback = callback;
        initLayout();

        return this;
    }

    public PromptDialog askInvalidCredentials(){
       // Passes a null callback, which replaces any callback stored earlier.
       return showWithCallback(DialogType.INVALID_USERNAME_OR_PASSWORD, null);
    }

    /**
     * Fields are stored before showWithCallback so the default layout and the later requestPermissions
     * call read them.
     */
    public Dialog showRequestPermissions(int requestCode, String[] perms, String tip, boolean rationale, ISDK.Callback<String> callback, boolean requestFlag) {
        this.requestCode = requestCode;
        permissions = perms;
        this.tip = tip;
        this.rationale = rationale;
        this.callback = callback;
        this.requestFlag = requestFlag;
        return showWithCallback(DialogType.REQUEST_PERMISSIONS, callback);
    }

    /**
     * A product id ending in ".rew" selects ASK_PLAY_POINTS_PROMO, and anything else selects
     * ASK_REDEEM_PROMO. For example, "gem_100.rew" gives the play-points prompt, while "gem_100",
     * "" or null give the redeem prompt. The isEmpty check keeps endsWith from running on null.
     */
    public PromptDialog showPromo(String productId, ButtonCallback buttonCallback) {
        this.productId = productId;
        if (!TextUtils.isEmpty(productId) && this.productId.endsWith(".rew")) {
            return showWithButtonCallback(DialogType.ASK_PLAY_POINTS_PROMO, buttonCallback);
        } else {
            return showWithButtonCallback(DialogType.ASK_REDEEM_PROMO, buttonCallback);
        }
    }

    /**
     * Sets no callback, so a callback stored earlier is still what dismissSafely notifies when
     * requestCode is above zero.
     */
    public Dialog showAppSettings(int requestCode, String tip, boolean rationale) {
        this.requestCode = requestCode;
        this.tip = tip;
        this.rationale = rationale;
        return showWithType(DialogType.JUMP_APP_SETTINGS_PAGE);
    }

    public Dialog showAppSettingsWithCallback(int requestCode, String tip, boolean rationale,ISDK.Callback<String> callback) {
        this.requestCode = requestCode;
        this.tip = tip;
        this.rationale = rationale;
        this.callback = callback;
        return showWithCallback(DialogType.JUMP_APP_SETTINGS_PAGE, callback);
    }

    /**
     * The input view is stored before the layout is built so showCountryCodeSelect can read its
     * current tag.
     */
    public Dialog showCountryCodeInput(EditInputView input) {
        this.countryInput = input;
        return showWithType(DialogType.SCROLL_SELECT_COUNTRY_CODE);
    }

    public Dialog askExternalLink(String externalLinkUrl) {
        this.externalLink = externalLinkUrl;
        return showWithType(DialogType.ASK_EXTERNAL_LINK_JUMP);
    }

    /**
     * Builds the layout directly instead of through initLayout. The caller's callback is handed to
     * the layout and is not stored in this dialog's callback field.
     */
    public Dialog showSecurityQuestions(ArrayList<SecurityQuestionInfo.SecurityQuestionData> securityQuestion, ISDK.Callback<SecurityQuestionInfo.SecurityQuestionData> callback) {
        SecurityQuestionLayout2 securityQuestionLayout =  new SecurityQuestionLayout2(PromptDialog.this, superActivity, securityQuestion, callback);
        securityQuestionLayout.init(PromptDialog.this);
        // Set after the layout exists; the matching case in initLayout does nothing, so a later
        // initLayout call does not build a second layout.
        type = DialogType.SCROLL_SELECT_SECURITY_QUESTION;
        return PromptDialog.this;
    }

    @Override
    protected void initLayout() {
        // type must already be set, because a switch on a null String throws NullPointerException.
        switch (type) {
            case DialogType.ASK_REDEEM_PROMO:
            case DialogType.ASK_PLAY_POINTS_PROMO:
                showPromoLayout();
                break;
            case DialogType.SCROLL_SELECT_COUNTRY_CODE:
                showCountryCodeSelect();
                break;
            case DialogType.GAME_FEEDBACK:
                showFeedback();
                break;
            case DialogType.SCROLL_SELECT_SECURITY_QUESTION:
                // 布局由 showSecurityQuestions 直接创建
                break;
            // Every other type, including the permission, update, terms and error prompts, goes to
            // DefaultLayout, which receives the type.
            default:
                showDefaultLayout();
                break;
        }
    }

    @Override
    public void onFeedbackBack(boolean isbar) {
        super.onFeedbackBack(isbar);
        // The window can be null when the dialog is not attached. When it exists, the keyboard and
        // system UI are hidden before dismissal.
        final Window window = getWindow();
        if (window != null) {
            SoftKeyboardUtils.hideFromDecorView(superActivity, window);
            DialogControl.hideSystemUi(window);
        }
        dismissSafely();
    }

    private void showDefaultLayout() {
        new DefaultLayout(this, superActivity, type).init(this);
    }

    public void showFeedback(){
        new FeedbackLayout(this, superActivity).init(PromptDialog.this);
    }

    public void showCountryCodeSelect(){

        // Reads the country code that setCountryCode left in the area-code view's tag so the
        // picker opens on the current choice. The tag must be a String or null for the cast to
        // succeed.
        String code = null;
                if (countryInput != null) {
                    TextView areaView = countryInput.getEtAreaCodeTv();
                    code = (String)areaView.getTag();
                }
        new CountryCodeLayout(PromptDialog.this, superActivity, code).init(PromptDialog.this);
    }

    private void showPromoLayout() {
        new ExchangeTipsLayout(this, superActivity, type).init(this);
    }

    public String getProductId() {
        return productId;
    }

    public String getProductTitle() {
        String productId = getProductId();
        // Returns null for an empty id and when OrderMissedRemedialer has no ProductDetails for
        // it.
        if (TextUtils.isEmpty(productId)) {
            return null;
        }
        ProductDetails productDetails = OrderMissedRemedialer.getInstance().getProductDetails(productId);
        if(productDetails == null) {
            return null;
        }
        return productDetails.getTitle();
    }

    public void onAgree() {
        // Reports agreement only; the dialog is not dismissed here.
        if (callback == null) {
            return;
        }
        callback.onSuccess("agreeAppUserTerms");
    }

    public void setCountryCode(CountryCodeLayout.CountryItem country) {
        if (countryInput != null) {
            TextView areaView = countryInput.getEtAreaCodeTv();
            // The text shows the phone code with a plus sign, for example "+44", while the tag
            // keeps the country code for the next showCountryCodeSelect.
            areaView.setText("+" + country.countryPhoneCode);
            areaView.setTag(country.countryCode);
        }
    }

    public void refuseTerms() {
        // Reports refusal as an error and leaves dismissal to the caller.
        if(callback != null){
            callback.onError(SdkError.ERR_REFUSE_APP_USER_TERMS);
        }
    }

    @Override
    public void onBackPressed() {
        // Only the guest-info type gets the inherited back handling; any type not listed here
        // ignores the back key.
        if (DialogType.CLEAR_APP_GUEST_INFO.equals(type)) {
            super.onBackPressed();
        } else if (DialogType.REQUEST_PERMISSIONS.equals(type)) {
            // For the permission prompt, back opens a confirmation. Its positive button ends the
            // process with System.exit(0), and its negative button only logs, leaving this dialog
            // open.
            AlertDialog.Builder b = new AlertDialog.Builder(getContext());
            Resources resources = getContext().getResources();
            String quit = resources.getString(R.string.vsdk_exitgame_exit_game);
            String ret = resources.getString(R.string.vsdk_exitgame_return_game);
            String tip = resources.getString(R.string.vsdk_exitgame_tip_text );
            b.setMessage(tip);
            String title = resources.getString(R.string.vsdk_exitgame_title_text);
            b.setTitle(title);
            b.setPositiveButton(quit, (di, i) -> {
                System.exit(0);
            });
            b.setNegativeButton(ret, (di, i) -> {
                BlackLog.showLogI("cancel");
            });
            b.show();
        } else if (DialogType.JUMP_APP_SETTINGS_PAGE.equals(type)) {
            // On the settings prompt, back ends the process immediately.
            System.exit(0);
        }
    }
    public void removeUserInfo(){
        // Reports a fixed result string and leaves the dialog open.
        if(callback != null) {
            callback.onSuccess("removeUserinfo");
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // When the dialog is visible, reshow becomes false so onReShow restores it. hide() runs
        // directly on the main thread and is posted to the activity's UI thread otherwise, because
        // Android view changes must happen on the UI thread.
        if(isShowing()){
            reshow=false;
            if(Looper.myLooper() == Looper.getMainLooper()) {
                hide();
            } else {
                Activity activity = superActivity;
                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            that.hide();
                        }
                    });
                }
            }
        }else{
            // A dialog that was not visible is marked so that onReShow leaves it hidden.
            reshow=true;
        }
    }

    @Override
    public void onReShow() {
        super.onReShow();

        // Shows the dialog only if onHide hid it, then clears the mark so a second onReShow does
        // nothing.
        if(!reshow){
            show();
            reshow=true;
        }
    }
}
