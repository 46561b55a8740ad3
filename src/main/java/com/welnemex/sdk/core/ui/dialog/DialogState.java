/*
 * Builds the strategy station page into a dialog and keeps two static flags that other pop-ups
 * read. The constructor already sets isDialogShowing, show sets both flags and dismiss clears
 * both. closeDialog also clears isDialogShowing for a dialog that was built but never shown.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;

import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.data.info.StrategyStationMenuInfo;
import com.welnemex.sdk.core.ui.layout.StrategyStationLayout;
import com.welnemex.sdk.frame.ISDK;

import java.util.List;

/**
 * The strategy station dialog; hosts StrategyStationLayout. Its static flags let the other
 * pop-ups (face painting, recharge painting) stay away while a station is up: isDialogShowing
 * from the moment a station dialog is built, isShowing while it is on screen; both end on dismiss.
 */
public class DialogState extends BaseDialog {

    public static boolean isShowing = false;
    public static boolean isDialogShowing = false;

    private DialogState(Activity activity) {
        super(activity);
        setCanceledOnTouchOutside(false);
        // Set at build time, before show, so a station that is still being prepared already keeps
        // other pop-ups away.
        isDialogShowing = true;
    }

    public static DialogState create(Activity activity) {
        return new DialogState(activity);
    }

    /**
     * Builds the station page; the caller shows the dialog.
     *
     * @param entryTag           where the station was opened from (e.g. "flow_ball", "game_click")
     * @param menuList           left menu, at least one entry
     * @param jumpTaskIdListener told the task id of a "game" task
     */
    public DialogState showStation(String entryTag, List<StrategyStationMenuInfo> menuList, ISDK.JumpTaskIdListener jumpTaskIdListener) {
        new StrategyStationLayout(this, superActivity, entryTag, menuList, jumpTaskIdListener).init(this);
        return this;
    }

    @Override
    protected void initLayout() {
    }

    public void closeDialog() {
        if (isShowing()) {
            dismiss();
        } else {
            isDialogShowing = false;
        }
    }

    @Override
    public void show() {
        super.show();
        isShowing = true;
        isDialogShowing = true;
    }

    @Override
    public void dismiss() {
        // The flags are cleared before super.dismiss, and also when dismiss is called on a dialog
        // that is not showing.
        isShowing = false;
        isDialogShowing = false;
        super.dismiss();
    }
}
