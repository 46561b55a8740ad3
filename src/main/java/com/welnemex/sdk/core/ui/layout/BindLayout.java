/*
 * Shows the current UID, bound phone and bound e-mail from SdkUserInfo and sends each row to a
 * page in the same LayoutDialog. For phone and e-mail, the target depends on whether a binding
 * exists at tap time. With no binding, the bind centre opens in "bind_phone" or "bind_mail" mode;
 * with a binding, the change-binding page opens in the matching mode. Back goes through the
 * dialog's goBack, and close dismisses the whole dialog.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;

/**
 * "Bind account" page: what the account is bound to (phone, e-mail) and the way to each binding
 * page: phone and e-mail (BindCenterLayout, or ChangeBindLayout once bound), platform accounts
 * (BandLayout), the UID password (ChangePwdLayout2) and the security questions (SecurityQuestionLayout).
 */
public class BindLayout extends BaseLayout {

    private final LayoutDialog dialog;
    private ImageView backButton;
    private ImageView closeButton;
    private LinearLayout phoneRow;
    private LinearLayout mailRow;
    private LinearLayout thirdRow;
    private LinearLayout passwordRow;

    public BindLayout(LayoutDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_bind);
        backButton = dialog.findViewById(R.id.layout_bind_back_iv);
        closeButton = dialog.findViewById(R.id.layout_bind_close_iv);
        phoneRow = dialog.findViewById(R.id.layout_bind_phone_ll);
        mailRow = dialog.findViewById(R.id.layout_bind_mail_ll);
        thirdRow = dialog.findViewById(R.id.layout_bind_third_ll);
        passwordRow = dialog.findViewById(R.id.layout_bind_password_ll);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The security row is not kept in a field, so onClick matches it by id.
        for (View row : new View[]{phoneRow, mailRow, thirdRow, passwordRow, dialog.findViewById(R.id.layout_bind_security_tv)}) {
            row.setOnClickListener(this);
            row.setOnTouchListener(this);
        }
        restoreState();
    }

    @Override
    protected void restoreState() {
        // A null or empty phone becomes "" first, so substring never sees null. For example,
        // "44#12345" shows "12345". With no '#', indexOf gives -1 and the whole value shows, and
        // "" stays "".
        SdkUserInfo user = SdkUserInfo.getInstance();
        ((TextView) dialog.findViewById(R.id.layout_bind_uid_tv)).setText(user.getUserId());
        // a bound phone is stored as "prefix#number": the number shows, as on the account centre
        String phone = orEmpty(user.getBindPhone());
        ((TextView) dialog.findViewById(R.id.layout_bind_phone_tv)).setText(phone.substring(phone.indexOf('#') + 1));
        ((TextView) dialog.findViewById(R.id.layout_bind_mail_tv)).setText(orEmpty(user.getBindMail()));
    }

    private static String orEmpty(String value) {
        // Maps both null and "" to "".
        return TextUtils.isEmpty(value) ? "" : value;
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            dialog.goBack();
        } else if (v == closeButton) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (v == phoneRow) {
            // The binding is read from the session at tap time, not from the text shown on the
            // page.
            if (TextUtils.isEmpty(SdkUserInfo.getInstance().getBindPhone())) {
                dialog.showBindCenter("bind_phone");
            } else {
                dialog.showChangeBind("change_bind_phone");
            }
        } else if (v == mailRow) {
            if (TextUtils.isEmpty(SdkUserInfo.getInstance().getBindMail())) {
                dialog.showBindCenter("bind_mail");
            } else {
                dialog.showChangeBind("change_bind_mail");
            }
        } else if (v == thirdRow) {
            // The platform accounts row opens the page behind showProfile.
            dialog.showProfile();
        } else if (v == passwordRow) {
            // Opened with the current UID, as on the account page.
            dialog.showRetrievePwd(SdkUserInfo.getInstance().getUserId());
        } else if (v.getId() == R.id.layout_bind_security_tv) {
            // Opened through showNickname with SecurityQuestionLayout.USER_CENTER as its mode.
            dialog.showNickname(SecurityQuestionLayout.USER_CENTER);
        }
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void onLoadingDialogCancel() {
    }
}
