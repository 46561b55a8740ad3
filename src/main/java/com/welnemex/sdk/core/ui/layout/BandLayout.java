/*
 * Shows the third-party account binding rows for Facebook, Google and Naver, and lets the current
 * user bind one of them. Tapping a row's button passes the stored user token to UserPresent, which
 * answers through onPresentError or onPresentSuccess. On success the returned user type is written
 * to SdkUserInfo and the rows are redrawn. restoreState reads that user type to decide which rows
 * show, and it uses views that only initView looks up. The close icon detaches from the presenter,
 * dismisses the dialog and brings back the float ball menu.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.component.present.UserPresent;
import com.welnemex.sdk.core.control.FloatBallControl;
import com.welnemex.sdk.core.data.entity.LoginUserEntity;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class BandLayout extends BaseLayout {

    /**
     * Owns the content view; every widget is found through it, so its content must be set before
     * any lookup.
     */
    private final LayoutDialog dialog;
    private ImageView closeIcon;
    private Button fbButton,gpButton, naverButton;
    private LinearLayout fbLayout,gpLayout, naverLayout;
    private TextView fbBandedTv, gpBandedTv, naverBandedTv;
    private UserPresent userPresent;

    public BandLayout(LayoutDialog dialog, Activity context) {
        super(context);
        this.dialog = dialog;
    }

    @Override
    protected void initPresenter() {
        // The presenter is created once and kept, but attachView runs on every call so callbacks
        // reach this layout.
        if (null == userPresent) {
            userPresent = new UserPresent(mCtx, false);
        }
        userPresent.attachView(this);
    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void onLoadingDialogCancel() {
        // Cancels the presenter task with request code 1 when the loading dialog is cancelled.
        userPresent.cancelTask(1);
    }

    @Override
    protected void initView() {
        // Replaces the dialog content with the binding layout; all the findViewById calls below
        // depend on it.
        dialog.setContentView(R.layout.vsdk_layout_band_third);

        closeIcon = (ImageView) dialog.findViewById(R.id.iv_close);
        fbButton = (Button) dialog.findViewById(R.id.bt_band_fb);
        fbBandedTv = (TextView) dialog.findViewById(R.id.tv_banded_fb);
        fbLayout = (LinearLayout) dialog.findViewById(R.id.ll_band_fb);
        gpButton = (Button) dialog.findViewById(R.id.bt_band_gp);
        gpBandedTv = (TextView) dialog.findViewById(R.id.tv_banded_gp);
        gpLayout = (LinearLayout) dialog.findViewById(R.id.ll_band_gp);
        naverButton = (Button) dialog.findViewById(R.id.bt_band_naver);
        naverBandedTv = (TextView) dialog.findViewById(R.id.tv_banded_naver);
        naverLayout = (LinearLayout) dialog.findViewById(R.id.ll_band_naver);

        closeIcon.setOnClickListener(this);
        fbButton.setOnClickListener(this);
        gpButton.setOnClickListener(this);
        naverButton.setOnClickListener(this);

        // Applies the starting row visibility from the user type already stored in SdkUserInfo.
        restoreState();
    }

    @Override
    public void onClick(View view) {
        // Matches the clicked view by identity against the fields found in initView.
        if (view == closeIcon) {
            userPresent.detachView(this);
            dialog.dismiss();
            FloatBallControl.showFloatBallMenu();
        } else if (view == fbButton) {
            // Each binding call passes the game activity and the current token; its result arrives
            // in onPresentSuccess or onPresentError.
            userPresent.doFacebookBinding(mGameAct, SdkUserInfo.getInstance().getUserToken());
        } else if (view == gpButton) {
            userPresent.doGoogleBinding(mGameAct, SdkUserInfo.getInstance().getUserToken());
        } else if (view == naverButton) {
            userPresent.doNaverBinding(mGameAct, SdkUserInfo.getInstance().getUserToken());
        }
    }

    @Override
    public void onPresentError(int requestCode, ErrorInfo errorInfo) {
        // Only states -1001 and -1002 get special handling; any other state toasts the message
        // carried in the error.
        if (-1001 == errorInfo.getState()) {
            // if the response is null, so we toast it
            BlackLog.showLogE("response is null");
            CustomLog.Toast(mCtx, R.string.vsdk_network_error);
        } else if (-1002 == errorInfo.getState()) {
            // user cancel so do nothing
            BlackLog.showLogE("user cancel the task");
        } else {
            CustomLog.Toast(mCtx, errorInfo.getMsg());
        }
    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {
        userPresent.detachView(this);
        BlackLog.showLogD("select binding successfully, so dismiss the dialog");
        // The cast expects the presenter to deliver a LoginUserResponse here; any other response
        // type throws ClassCastException.
        LoginUserEntity.LoginUserResponse resp = (LoginUserEntity.LoginUserResponse) response;
        // The user type is stored before restoreState so the redraw reflects the new binding.
        SdkUserInfo.getInstance().setUserType(resp.getUserType());
        restoreState();
    }

    @Override
    protected void restoreState() {
        // Resets the Facebook and Google widgets to their unbound look before the switch picks a
        // bound row.
        gpLayout.setVisibility(View.GONE);
        fbButton.setVisibility(View.VISIBLE);
        fbBandedTv.setVisibility(View.GONE);
        fbLayout.setVisibility(View.GONE);
        gpButton.setVisibility(View.VISIBLE);
        gpBandedTv.setVisibility(View.GONE);
        // For example, type 3 makes the Google row visible, hides its button and shows its bound
        // label, while the Facebook row stays hidden.
        switch (SdkUserInfo.getInstance().getUserType()) {
            case 2:
                fbLayout.setVisibility(View.VISIBLE);
                fbButton.setVisibility(View.GONE);
                fbBandedTv.setVisibility(View.VISIBLE);
                break;
            case 3:
                gpLayout.setVisibility(View.VISIBLE);
                gpButton.setVisibility(View.GONE);
                gpBandedTv.setVisibility(View.VISIBLE);
                break;
            case 9:
                naverLayout.setVisibility(View.VISIBLE);
                naverButton.setVisibility(View.GONE);
                naverBandedTv.setVisibility(View.VISIBLE);
                break;
            // Any type not listed shows both the Facebook and Google rows with their buttons.
            default:
                gpLayout.setVisibility(View.VISIBLE);
                fbLayout.setVisibility(View.VISIBLE);
        }
    }
}
