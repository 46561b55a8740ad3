/*
 * Fills the account page from the current SdkUserInfo and routes its buttons to other pages of the
 * same LayoutDialog. initView inflates the page into the dialog, wires the buttons and then calls
 * restoreState. restoreState reads the user afresh each time, so calling it again refreshes the
 * page after the session changes. The guest check is repeated on every bind tap rather than
 * cached, so a user who is no longer a guest goes to the normal bind page.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.res.SelectorUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;

/**
 * First page of the account dialog (user center of the float ball, the safety reminder shown to
 * guests after entering a role): the UID and account type, and the ways on: the account center,
 * binding, and the password. A guest is asked to bind the guest account instead; the reminder
 * text is shown to guests and when the dialog was opened as the reminder ("role_enter").
 */
public class AccountLayout extends BaseLayout {

    private static final String TAG = "AccountLayout";
    /**
     * The user type value that marks a guest; any other value counts as a non-guest account.
     */
    private static final int USER_TYPE_GUEST = 4;

    private final LayoutDialog dialog;
    /**
     * Why the page was opened: "" from the user center, "role_enter" for the safety reminder.
     */
    private final String account;
    private ImageView closeButton;
    private Button centerButton;
    private Button bindButton;
    private Button passwordButton;

    public AccountLayout(LayoutDialog dialog, Activity activity, String account) {
        super(activity);
        this.dialog = dialog;
        this.account = account;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_account);
        closeButton = dialog.findViewById(R.id.layout_account_close_iv);
        centerButton = dialog.findViewById(R.id.layout_account_center_btn);
        bindButton = dialog.findViewById(R.id.layout_account_bind_btn);
        passwordButton = dialog.findViewById(R.id.layout_account_pwd_btn);
        closeButton.setOnClickListener(this);
        for (Button button : new Button[]{centerButton, bindButton, passwordButton}) {
            // Each button gets a white-to-pressed colour selector and both a click and a touch
            // listener; the touch handling comes from BaseLayout.
            button.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed));
            button.setOnClickListener(this);
            button.setOnTouchListener(this);
        }
        // restoreState needs the buttons found above, because it sets their visibility.
        restoreState();
    }

    @Override
    protected void restoreState() {
        SdkUserInfo user = SdkUserInfo.getInstance();
        ((TextView) dialog.findViewById(R.id.layout_account_uid_tv)).setText(user.getUserId());
        String typeName = user.getUserTypeName();
        // Shown as on the account center: the "account" type reads "Email".
        ((TextView) dialog.findViewById(R.id.layout_account_usertype_tv))
                .setText("account".equalsIgnoreCase(typeName) ? "Email" : typeName);

        boolean guest = isGuest();
        TextView tipText = dialog.findViewById(R.id.layout_account_tip_tv);
        // The reminder shows if either condition holds. For example, a guest opening the page from
        // the user center sees it, while a non-guest sees it only when the page was opened with
        // "role_enter".
        tipText.setVisibility(guest || "role_enter".equals(account) ? View.VISIBLE : View.GONE);
        // The text is always the binding declaration, whichever condition made it visible.
        tipText.setText(R.string.vsdk_selectbinding_declaration);
        // A guest has no account center or password yet: binding comes first.
        centerButton.setVisibility(guest ? View.GONE : View.VISIBLE);
        passwordButton.setVisibility(guest ? View.GONE : View.VISIBLE);
        BlackLog.showLogD(TAG, "restoreState -> account:" + account + " guest:" + guest);
    }

    private boolean isGuest() {
        return SdkUserInfo.getInstance().getUserType() == USER_TYPE_GUEST;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // The isShowing check keeps a close tap from dismissing a dialog that has already
            // closed.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (v == centerButton) {
            dialog.showAccountCenter();
        } else if (v == bindButton) {
            if (isGuest()) {
                // The guest binding window reports to nobody here: the account dialog only
                // points the way.
                dialog.dismiss();
                // The account dialog is dismissed first, so it is gone before the binding window
                // opens.
                LoginControl.guestBindingPopUp(mGameAct, null);
            } else {
                // A non-guest stays in the same dialog and moves on to the bind page.
                dialog.showBind();
            }
        } else if (v == passwordButton) {
            // The password page is opened with the current UID.
            dialog.showRetrievePwd(SdkUserInfo.getInstance().getUserId());
        }
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void onLoadingDialogCancel() {
    }
}
