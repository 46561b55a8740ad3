/*
 * Shows a notice in a SoloOutDialog, with texts read from the SoloOutInfo instance. Mode 0 uses
 * the login title and tip and hides the close icon, so confirm is the only action. Confirm opens
 * the jump URL or, when none is set, toasts a request to exit, and the dialog stays open. Any
 * other mode uses the pay texts and shows the close icon, and both confirm and close dismiss the
 * dialog.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.black.tools.log.CustomLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.control.OpenUrlControl;
import com.welnemex.sdk.core.data.info.SoloOutInfo;
import com.welnemex.sdk.core.ui.dialog.SoloOutDialog;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class SoloOutLayout extends BaseLayout {
    private TextView titleTv, tipTv, confirmTv;
    private ImageView closeIv;
    private SoloOutDialog dialog;
    private int mode;
    private SoloOutInfo info;

    public SoloOutLayout(SoloOutDialog dialog, Activity activity, int type) {
        super(activity);
        this.dialog = dialog;
        this.mode = type;
        // The instance is taken at construction, but its texts are read only when initView runs.
        info = SoloOutInfo.getInstance();
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_soloout);
        titleTv = dialog.findViewById(R.id.layout_soloout_title_tv);
        tipTv = dialog.findViewById(R.id.layout_soloout_tip_text_tv);
        confirmTv = dialog.findViewById(R.id.layout_soloout_confirm_tv);
        closeIv = dialog.findViewById(R.id.layout_soloout_close_iv);
        // Mode 0 selects the login texts and hides the close icon; any other value selects the pay
        // texts and shows it.
        if (mode == 0) {
            tipTv.setText(info.getLoginTip());
            titleTv.setText(info.getLoginTitle());
            closeIv.setVisibility(View.GONE);
        } else {
            tipTv.setText(info.getPayTip());
            titleTv.setText(info.getPayTitle());
            closeIv.setVisibility(View.VISIBLE);
        }
        confirmTv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View view) {
        if (view == confirmTv) {
            // In mode 0 confirm never dismisses, so the dialog stays up after the link opens or
            // the exit toast shows.
            if (mode == 0) {
                if (TextUtils.isEmpty(info.getJumpUrl())) {
                    CustomLog.Toast(mCtx, "please exit game!");
                } else {
                    OpenUrlControl.openLinks(dialog.getContext(), (info.getJumpUrl()));
                }
            } else {
                dialog.dismiss();
            }
        } else if (view == closeIv) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onLoadingDialogCancel() {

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
}
