/*
 * Shows a gift code in a dialog and lets the user copy it or close the dialog. initView sets the
 * dialog's content, fills the text view with the code given to the constructor, and sends clicks
 * from the close, back and copy controls to onClick. The presenter, state and loading hooks are
 * empty because this screen makes no request.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.black.tools.data.ClipBoardUtils;
import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.ui.dialog.AskGiftCodeDialog;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * 请求返回GiftCode的弹框内容布局
 */

public class AskGiftCodeLayout extends BaseLayout {
    private static final String TAG = "AskGiftCodeLayout";

    private final AskGiftCodeDialog dialog;

    private final String giftCode;

    private ImageView closeIcon;
    private ImageView backIcon;
    private TextView contentText;
    private Button copyButton;
    public AskGiftCodeLayout(AskGiftCodeDialog dialog, Activity activity, String giftCode) {
        super(activity);

        this.dialog = dialog;
        this.giftCode = giftCode;
    }

    /**
     * Copies what the text view shows, not the giftCode field. A null view (initView not yet run)
     * or empty text falls through to the fail toast. Otherwise the success toast appears only if
     * setSysClipboardText returns true, and the early return stops a second toast.
     */
    private void copyGiftCode() {
        if(contentText != null) {
            String giftCode = contentText.getText().toString();
            if(!TextUtils.isEmpty(giftCode)) {
                int message;
                if (ClipBoardUtils.setSysClipboardText(mCtx, giftCode)) {
                    message = R.string.vsdk_copy_info_success;
                } else {
                    message = R.string.vsdk_copy_info_fail;
                }
                CustomLog.Toast(mCtx, message);
                return;
            }
        }
        CustomLog.Toast(mCtx, R.string.vsdk_copy_info_fail);
    }
    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_ask_giftcode);

        contentText = dialog.findViewById(R.id.layout_ask_giftcode_content_tv);
        // A null giftCode leaves the view empty, so a later copy shows the fail toast.
        contentText.setText(giftCode);
        closeIcon = dialog.findViewById(R.id.layout_ask_giftcode_close_iv);
        backIcon = dialog.findViewById(R.id.layout_ask_giftcode_back_iv);
        copyButton = dialog.findViewById(R.id.layout_ask_giftcode_copy_btn);
        closeIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        copyButton.setOnTouchListener(this);

        BlackLog.showLogI(TAG, "AskGiftCodeLayout -> GiftCode:" + giftCode);
    }

    @Override
    protected void restoreState() {
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void onLoadingDialogCancel() {
    }

    @Override
    public void onPresentError(int tag, ErrorInfo errorInfo) {
    }

    @Override
    public void onPresentSuccess(int tag, BaseEntity.Response data) {
    }

    @Override
    public void onClick(View v) {
        // Back and close do the same thing, closing the dialog; views are matched by identity.
        if(backIcon == v) {
            dialog.closeDialog();
        } else if (closeIcon == v) {
            dialog.closeDialog();
        } else if (copyButton == v) {
            copyGiftCode();
        }
    }
}
