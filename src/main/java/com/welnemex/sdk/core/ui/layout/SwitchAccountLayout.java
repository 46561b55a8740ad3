/*
 * Offers a guest account two choices inside a SwitchAccountDialog: bind the account or switch to
 * another. initView inflates the layout, sets outline colours on the two buttons and shows a
 * reward image from the app cache. onClick sends the bind button to bindAccount and the exit
 * button to switchAccount.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.ui.dialog.SwitchAccountDialog;
import com.welnemex.sdk.core.ui.widget.StrokeTextView;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;

/**
 * 游客账号切换账号界面
 */
public class SwitchAccountLayout extends BaseLayout {

    private StrokeTextView bindButton;
    private StrokeTextView exitButton;
    private ImageView rewardImage;

    private SwitchAccountDialog dialog;

    public SwitchAccountLayout(SwitchAccountDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    /**
     * 游客绑定账号
     */
    private void bindAccount() {
        BlackLog.showLogD("doBindingAccount() is called");
        // The binding popup reuses the dialog's callback. This dialog is dismissed right after the
        // popup starts, without waiting for its result.
        LoginControl.guestAccountBindingPopUp(mGameAct, dialog.callback);
        dialog.dismiss();
    }

    /**
     * 切换账号
     */
    private void switchAccount() {
        BlackLog.showLogD("doSwitchAccount() is called ");

        // Switching is handled entirely by the dialog; this layout only forwards the click.
        dialog.switchAccount();

    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_switch_account);

        rewardImage = dialog.findViewById(R.id.layout_account_switch_reward_iv);
        exitButton = dialog.findViewById(R.id.layout_account_switch_exit_btn);
        bindButton = dialog.findViewById(R.id.layout_account_switch_bind_btn);
        // The exit and bind buttons get separate outline colours from the colour resources.
        exitButton.setOutlineColor(mGameAct.getResources().getColor(R.color.vsdk_account_select_bind_stroke_exit));
        bindButton.setOutlineColor(mGameAct.getResources().getColor(R.color.vsdk_account_select_bind_stroke_enter));

        exitButton.setOnClickListener(this);
        exitButton.setOnTouchListener(this);
        bindButton.setOnClickListener(this);
        bindButton.setOnTouchListener(this);

        // Reads a fixed cache file. BitmapFactory.decodeFile returns null when the file is missing
        // or cannot be decoded, and setImageBitmap(null) then leaves the image view empty.
        File imageFile = new File(mCtx.getCacheDir(), "bind_reward_image" + ".jpg");
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        rewardImage.setImageBitmap(bitmap);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    public void onClick(View v) {
        if (bindButton == v) {
            bindAccount();
        } else if (exitButton == v) {
            switchAccount();
        }
    }

    @Override
    public void onPresentError(int flag, ErrorInfo error) {

    }

    @Override
    public void onPresentSuccess(int flag, BaseEntity.Response response) {

    }

}
