/*
 * Shows a confirm/cancel prompt in a PromptDialog asking whether to redeem a promotion. initView
 * picks the message by whether the dialog's product id ends in ".rew" and inserts the product
 * title in brackets. The buttons route to onPositiveClick and onNegativeClick. Only the promo
 * types "ask_play_points_promo" and "ask_redeem_promo" forward the confirm to the dialog's own
 * onPositiveClick, and every path ends with dismissSafely.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class ExchangeTipsLayout extends BaseLayout {
    private Button positiveBtn, negativeBtn;
    private TextView contentTv, titleTv;
    private PromptDialog dialog;
    /**
     * Decides only whether confirm is forwarded to the dialog; the message text comes from the
     * product id, not from this value.
     */
    private String promoType;

    public ExchangeTipsLayout(PromptDialog dialog, Activity activity, String promoType) {
        super(activity);
        this.dialog = dialog;
        this.promoType = promoType;
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_exchange_tips);
        positiveBtn = dialog.findViewById(R.id.layout_tips_positive_btn);
        negativeBtn = dialog.findViewById(R.id.layout_tips_negative_btn);
        contentTv = dialog.findViewById(R.id.layout_tips_content_tv);
        titleTv = dialog.findViewById(R.id.layout_tips_title_tv);
        String title = dialog.getProductTitle();
        // A title "Gold" is inserted as "[Gold]"; an empty or null title inserts an empty string
        // instead of "[]".
        if (dialog.getProductId().endsWith(".rew")) {
            contentTv.setText(String.format(
                    mCtx.getString(R.string.vsdk_tips_content_ask_play_points_promo),
                    (TextUtils.isEmpty(title) ? "" : ("[" + title + "]"))));
        } else {
            contentTv.setText(String.format(
                    mCtx.getString(R.string.vsdk_tips_content_ask_redeem_promo),
                    (TextUtils.isEmpty(title) ? "" : ("[" + title + "]"))));
        }
        // Both buttons get their text and listeners here, since the layout's buttons are shared
        // with other prompts.
        positiveBtn.setText(R.string.vsdk_tips_btn_redeem_now);
        positiveBtn.setOnClickListener(this);
        positiveBtn.setOnTouchListener(this);
        negativeBtn.setText(R.string.vsdk_tips_btn_redeem_cancel);
        negativeBtn.setOnClickListener(this);
        negativeBtn.setOnTouchListener(this);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onClick(View view) {
        if (view == positiveBtn) {
            onPositiveClick();
        } else if (view == negativeBtn) {
            onNegativeClick();
        }
    }


    @Override
    public void onPresentError(int requestCode, ErrorInfo error) {

    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {

    }

    @Override
    protected void saveState() {
    }


    @Override
    protected void restoreState() {

    }


    private void onNegativeClick() {
        // Both listed cases and the default do nothing, so cancel always just dismisses the
        // dialog.
        switch (promoType) {
            case "ask_play_points_promo":
            case "ask_redeem_promo":
                break;
            default:
                break;
        }
        dialog.dismissSafely();
    }

    private void onPositiveClick() {
        // The dialog's own positive handler runs before dismissSafely; an unknown promo type
        // dismisses without calling it.
        switch (promoType) {
            case "ask_play_points_promo":
            case "ask_redeem_promo":
                dialog.onPositiveClick();
                dialog.dismissSafely();
                break;
            default:
                dialog.dismissSafely();
                break;
        }
    }

}
