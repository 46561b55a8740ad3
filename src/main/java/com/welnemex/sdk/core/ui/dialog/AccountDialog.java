/*
 * Hosts the account deletion flow in a dialog that touches outside cannot close. initAccountLayout
 * picks the first step from the stored account state and installs the layout. The base class hide
 * and reshow hooks take it off screen and bring it back. switchAccountState closes it and flips
 * the stored state between the two values that step choice reads.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.os.Looper;

import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.ui.layout.AccountDeleteLayout;

public class AccountDialog extends BaseDialog {
    /**
     * True means no reshow is owed. onHide sets it false only when it really hid a visible dialog,
     * and onReShow acts only in that case.
     */
    private boolean reshowPending = true;

    private AccountDialog(Activity activity) {
        super(activity);
        that = this;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initLayout() {
    }

    public AccountDialog initAccountLayout() {
        AccountDeleteLayout.DeleteStep step;
        // Only state "2" opens the recovery step; any other value, such as "1", starts a new
        // deletion.
        if (SdkUserInfo.getInstance().getAccountState().equals("2")){
            step = AccountDeleteLayout.DeleteStep.Recover;
        }else {
            step = AccountDeleteLayout.DeleteStep.Start;
        }
        BaseLayout layout = new AccountDeleteLayout(this,superActivity, step);
        layout.init(this);
        mLayout = layout;
        return this;
    }

    @Override
    public void onHide() {
        super.onHide();
        // A dialog that was not visible leaves the flag true, so onReShow will not pop up
        // something the user never saw.
        if (isShowing()) {
            reshowPending = false;
            // hide must run on the UI thread. From any other thread it is posted to the activity,
            // and skipped if no activity is held.
            Looper mainLooper = Looper.myLooper();
            if (mainLooper == Looper.getMainLooper()) {
                hide();
            } else {
                if (superActivity != null) {
                    superActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            that.hide();
                        }
                    });
                }
            }
        } else {
            reshowPending = true;
        }
    }

    @Override
    public void onReShow() {
        super.onReShow();
        if (!reshowPending) {
            show();
            reshowPending = true;
        }
    }

    public static AccountDialog create(Activity activity) {
        return new AccountDialog(activity);
    }


    public void switchAccountState(int stateCode) {
        dismissIfShowing();
        // For example, stateCode 1 stores "2" (recover next time), while 0 or 2 stores "1".
        SdkUserInfo.getInstance().setAccountState(String.valueOf(stateCode).equals("1") ? "2" : "1");
    }

    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }
}
