/*
 * Shows the main menu of the takeover center inside a LayoutDialog. initView sets the dialog's
 * content and looks up a back icon, a close icon and four rows. It registers this object as click
 * listener on all of them and as touch listener on all but the close icon. onClick matches the
 * tapped view by reference: back and close dismiss the dialog, and the rows open other screens
 * through the dialog or takeover popups through TakeOverControl. The connect row stays hidden
 * unless at least one of six channel switches in SdkConfig is on. The takeover popup choice reads
 * the dialog's shared takeOverState.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.TakeOverControl;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class TakeOverCenterLayout extends BaseLayout {
    /**
     * The host dialog holds the content views and offers navigation to the other screens, so every
     * view lookup and every navigation in this class goes through it.
     */
    private final LayoutDialog dialog;
    /**
     * These view fields are filled only in initView, and onClick compares the clicked view against
     * them by reference.
     */
    ImageView backImage;
    ImageView closeImage;

    LinearLayout connectLayout;
    LinearLayout takeoverLayout;
    LinearLayout termLayout;
    LinearLayout replaceLayout;

    public TakeOverCenterLayout(LayoutDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void restoreState() {

    }

    @Override
    protected void saveState() {

    }
    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_user_takeovercenter);
        backImage = (ImageView) dialog.findViewById(R.id.layout_user_takeovercenter_back_iv);
        backImage.setOnClickListener(this);
        backImage.setOnTouchListener(this);
        closeImage = (ImageView) dialog.findViewById(R.id.layout_user_takeovercenter_close_iv);
        closeImage.setOnClickListener(this);

        connectLayout = (LinearLayout) dialog.findViewById(R.id.layout_user_takeovercenter_connect_ll);
        // The row is hidden only when all six channel switches are off. With any one of them on,
        // it stays visible and gets listeners. A hidden row gets no listeners, so connectLayout
        // can never be the clicked view in that case.
        if (!SdkConfig.ChannelSwitches.FACEBOOK && !SdkConfig.ChannelSwitches.GOOGLE
                && !SdkConfig.ChannelSwitches.TWITTER && !SdkConfig.ChannelSwitches.NAVER
                && !SdkConfig.ChannelSwitches.WECHAT && !SdkConfig.ChannelSwitches.AMAZON) {
            connectLayout.setVisibility(View.GONE);
        } else {
            connectLayout.setOnClickListener(this);
            connectLayout.setOnTouchListener(this);
        }

        takeoverLayout = (LinearLayout) dialog.findViewById(R.id.layout_user_takeovercenter_takeover_ll);
        termLayout = (LinearLayout) dialog.findViewById(R.id.layout_user_takeovercenter_term_ll);
        replaceLayout = (LinearLayout) dialog.findViewById(R.id.layout_user_takeovercenter_replace_ll);

        // The remaining rows are always shown and get both click and touch listeners, like the
        // back icon.
        takeoverLayout.setOnClickListener(this);
        takeoverLayout.setOnTouchListener(this);
        termLayout.setOnClickListener(this);
        termLayout.setOnTouchListener(this);
        replaceLayout.setOnClickListener(this);
        replaceLayout.setOnTouchListener(this);

        restoreState();
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onPresentSuccess(int position, BaseEntity.Response response) {

    }

    @Override
    public void onPresentError(int position, ErrorInfo info) {

    }

    @Override
    public void onClick(View v) {
        // Back and close both simply dismiss the dialog. A view that matches none of the fields
        // falls through every branch and does nothing.
        if (backImage == v) {
            dialog.dismiss();
        } else if (closeImage == v) {
            dialog.dismiss();
        } else if (connectLayout == v) {
            dialog.showConnect();
        } else if (takeoverLayout == v) {
            // TextUtils.isEmpty is true for both null and "". With no stored name the register
            // popup opens; otherwise the show popup receives the stored name.
            String takeOverUserName = dialog.takeOverState.getTakeOverUserName();
            if (TextUtils.isEmpty(takeOverUserName)) {
                TakeOverControl.registerTakeOverAccountPopUp(mGameAct);
            } else {
                TakeOverControl.showTakeOverAccountPopUp(mGameAct, takeOverUserName);
            }
        } else if (termLayout == v) {
            dialog.openUserServiceTermDialog(null);
        } else if (replaceLayout == v) {
            dialog.showImport();
        }
    }
}
