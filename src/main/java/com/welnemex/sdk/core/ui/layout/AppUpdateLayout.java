/*
 * Fills and drives the forced-update dialog from the AppUpdateInfo singleton. initView inflates
 * the layout into the owning AppUpdateDialog, binds its views and click handlers, then calls
 * restoreState to copy the title, note, note alignment and update state into them. A click on the
 * return button opens the update link, or the Google Play Store when no link is set, and closes
 * the dialog. A click on the exit button hands off to the dialog's exitGame.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.res.SelectorUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.control.OpenUrlControl;
import com.welnemex.sdk.core.data.info.AppUpdateInfo;
import com.welnemex.sdk.core.ui.dialog.AppUpdateDialog;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * @hide
 */
public class AppUpdateLayout extends BaseLayout {

    private AppUpdateDialog dialog;
    private TextView titleTv;
    private TextView tipTextTv;
    private TextView exitGameTv;
    private TextView returnGameTv;

    public AppUpdateLayout(AppUpdateDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        // The content view must be set before the findViewById calls below, which look up views
        // inside this layout.
        dialog.setContentView(R.layout.vsdk_layout_check_app_update);
        titleTv = dialog.findViewById(R.id.layout_check_app_update_title_tv);
        tipTextTv = dialog.findViewById(R.id.layout_check_app_update_tip_text_tv);
        exitGameTv = dialog.findViewById(R.id.layout_check_app_update_exit_game_tv);
        returnGameTv = dialog.findViewById(R.id.layout_check_app_update_return_game_tv);

        // Lets a long update note scroll inside the text view instead of being cut off.
        tipTextTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        tipTextTv.setVerticalScrollBarEnabled(true);

        exitGameTv.setOnClickListener(this);
        returnGameTv.setOnClickListener(this);

        exitGameTv.setTextColor(SelectorUtils.getColorSelector(mGameAct,
                R.color.vsdk_title_unfocus_text_color, R.color.vsdk_title_unfocus_text_pressed_color));
        returnGameTv.setTextColor(SelectorUtils.getColorSelector(mGameAct,
                R.color.vsdk_theme_main, R.color.vsdk_theme_main_pressed));

        // Runs last, because it writes into the views bound above.
        restoreState();
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onPresentError(int action, ErrorInfo errorInfo) {

    }

    @Override
    public void onPresentSuccess(int action, BaseEntity.Response response) {

    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {
        if (AppUpdateInfo.getInstance() != null) {
            titleTv.setText(AppUpdateInfo.getInstance().getForceUpdateTitle());
            String text = AppUpdateInfo.getInstance().getForceUpdateNote();
            BlackLog.showLogI("restoreState -- init -- text:-->", text);
            String align = AppUpdateInfo.getInstance().getForceUpdateAlign();
            // Any alignment other than left, center or right leaves the note's gravity as the
            // layout defines it.
            switch (align){
                case "left":
                    tipTextTv.setGravity(Gravity.LEFT);
                    break;
                case "center":
                    tipTextTv.setGravity(Gravity.CENTER);
                    break;
                case "right":
                    tipTextTv.setGravity(Gravity.RIGHT);
                    break;
            }
            tipTextTv.setText(text);

            // With state 2 the exit option is removed, which leaves the return button alone at the
            // bottom, so it takes the background with rounded bottom corners.
            if (AppUpdateInfo.getInstance().getForceUpdateState() == 2) {
                exitGameTv.setVisibility(View.GONE);
                returnGameTv.setBackgroundResource(R.drawable.vsdk_bg_white_corners8bottom);
            } else {
                exitGameTv.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the bound views; initView registers this layout as the
        // click listener for both.
        if (returnGameTv == v) {
            String updateUrl = AppUpdateInfo.getInstance().getForceUpdateUrl();
            if (!TextUtils.isEmpty(updateUrl)) {
                OpenUrlControl.openLinks(mGameAct, updateUrl);
            } else {
                OpenUrlControl.openGooglePlayStore(mGameAct);
            }
            // The dialog is closed after the link or the store has been opened, whichever was
            // chosen.
            dialog.closeDialog();
        } else if (exitGameTv == v) {
            dialog.exitGame();
        }
    }

    private void doUpdate2() {
        BlackLog.showLogD("doUpdate() is called ");
        dialog.closeDialog();
    }
}
