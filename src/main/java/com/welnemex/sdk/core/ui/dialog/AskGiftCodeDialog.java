/*
 * Offers two kinds of content on one dialog: setGiftCode or showGiftCode builds the gift code
 * page, and withTips builds a two-button notice with a callback. initLayout stays empty because
 * each builder sets its own content. popWebFlag decides what closeDialog does after closing, while
 * dismissDialog only closes.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.control.ThirdRechargeControl;
import com.welnemex.sdk.core.ui.layout.AskGiftCodeLayout;
import com.welnemex.sdk.frame.ISDK;

/**
 * Small notice dialog: a gift code to copy (AskGiftCodeLayout), or a title and message with
 * confirm / cancel buttons (withTips).
 */
public class AskGiftCodeDialog extends BaseDialog {

    /**
     * 1: after the gift code is closed, the top-up reward list opens again; -1: nothing follows.
     */
    private int popWebFlag = -1;

    private AskGiftCodeDialog(Activity activity) {
        super(activity);
        setCanceledOnTouchOutside(false);
    }

    public static AskGiftCodeDialog create(Activity activity) {
        return new AskGiftCodeDialog(activity);
    }

    @Override
    protected void initLayout() {
    }

    /**
     * Leaves popWebFlag as it is, so a code shown this way on a new dialog opens nothing
     * afterwards.
     */
    public AskGiftCodeDialog setGiftCode(String giftCode) {
        new AskGiftCodeLayout(this, superActivity, giftCode).init(this);
        return this;
    }

    /**
     * @param popWebFlag 1 to open the top-up reward list again when the code is closed, -1 not to
     */
    public AskGiftCodeDialog showGiftCode(String giftCode, int popWebFlag) {
        this.popWebFlag = popWebFlag;
        return setGiftCode(giftCode);
    }

    /**
     * Title and message with two buttons: confirm gives onSuccess(null), cancel onCancel; either
     * closes the dialog first.
     */
    public AskGiftCodeDialog withTips(String title, String message, final ISDK.Callback<Void> callback) {
        // Replaces any content set before with the tips layout; the view lookups below depend on
        // this layout being set first.
        setContentView(R.layout.vsdk_layout_exchange_tips);
        TextView titleText = findViewById(R.id.layout_tips_title_tv);
        TextView contentText = findViewById(R.id.layout_tips_content_tv);
        Button positiveButton = findViewById(R.id.layout_tips_positive_btn);
        Button negativeButton = findViewById(R.id.layout_tips_negative_btn);
        titleText.setText(title);
        contentText.setText(message);
        positiveButton.setText(R.string.vsdk_btn_confirm);
        negativeButton.setText(R.string.vsdk_tips_btn_redeem_cancel);
        positiveButton.setOnClickListener(v -> {
            dismissDialog();
            if (callback != null) {
                callback.onSuccess(null);
            }
        });
        negativeButton.setOnClickListener(v -> {
            dismissDialog();
            if (callback != null) {
                callback.onCancel();
            }
        });
        return this;
    }

    /**
     * Closes the gift code; with popWebFlag 1 the top-up reward list follows.
     */
    public void closeDialog() {
        dismissDialog();
        // Only the value 1 opens the list; -1, or any other value, just closes the dialog.
        if (popWebFlag == 1) {
            ThirdRechargeControl.rechargeListPopup();
        }
    }

    /**
     * Closes without the popWebFlag follow-up; the tips buttons and closeDialog both use it.
     */
    public void dismissDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
