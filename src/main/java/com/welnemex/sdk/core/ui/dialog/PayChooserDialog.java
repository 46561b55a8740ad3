/*
 * Shows the order's product and price with two pay options and a close button, and answers the
 * given callback once for each choice. setOrderInfo must be called before show, because it stores
 * the order and the callback and then builds the views. The close button cancels the dialog, and
 * the cancel listener set in the constructor turns that into onCancel. Either pay button dismisses
 * the dialog and then reports onSuccess with the choice.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.frame.ISDK;

/**
 * Lets the player choose how to pay an order: on the web page (onSuccess("web")) or through the
 * store channel (onSuccess with the market channel name). Closing it gives onCancel.
 */
public class PayChooserDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "PayChooserDialog";
    private IabOrderInfo orderInfo;
    private ISDK.Callback<String> callback;
    private Button webButton;
    private Button channelButton;
    private ImageView closeButton;

    private PayChooserDialog(Activity activity) {
        super(activity);
        setCanceledOnTouchOutside(false);
        // Dismiss does not fire the cancel listener, so a pay choice never also reports onCancel.
        setOnCancelListener(dialog -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
    }

    public static PayChooserDialog create(Activity activity) {
        return new PayChooserDialog(activity);
    }

    public PayChooserDialog setOrderInfo(IabOrderInfo orderInfo, ISDK.Callback<String> callback) {
        this.orderInfo = orderInfo;
        this.callback = callback;
        initLayout();
        return this;
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.vsdk_layout_pay_chooser);
        TextView productText = findViewById(R.id.layout_pay_chooser_product_tv);
        TextView priceText = findViewById(R.id.layout_pay_chooser_price_tv);
        webButton = findViewById(R.id.layout_pay_chooser_web_btn);
        channelButton = findViewById(R.id.layout_pay_chooser_channel_btn);
        closeButton = findViewById(R.id.layout_pay_chooser_close_iv);
        if (orderInfo != null) {
            productText.setText(orderInfo.getProductName());
            // Amount and currency type are joined with a space, for example 4.99 and USD show as
            // "4.99 USD". With a null order the texts keep what the layout gives them.
            priceText.setText(orderInfo.getMoney() + " " + orderInfo.getMoneyType());
        }
        webButton.setOnClickListener(this);
        channelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            cancel();
            return;
        }
        // Any view other than the web button maps to the configured market channel name; here only
        // the channel button reaches this line.
        String choice = v == webButton ? "web" : SdkConfig.marketChannel;
        BlackLog.showLogD(TAG, "choice -> " + choice);
        // Dismissed before the callback, so the chooser is gone when the caller acts on the
        // choice.
        dismiss();
        if (callback != null) {
            callback.onSuccess(choice);
        }
    }
}
