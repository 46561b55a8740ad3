/*
 * Builds the invite-event page, filled with the player's own invite code, into a dialog at
 * creation time.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;

import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.data.info.GamInfo;
import com.welnemex.sdk.core.ui.layout.GamAskLayout;

/**
 * Invite-event window; hosts GamAskLayout, which closes it with dismiss.
 */
public class GamAskDialog extends BaseDialog {

    private GamAskDialog(Activity activity) {
        super(activity);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Creates the dialog with its page built; the caller shows it.
     */
    public static GamAskDialog create(Activity activity) {
        GamAskDialog dialog = new GamAskDialog(activity);
        // The invite code is read once here, so a code set on GamInfo after creation does not
        // appear in this dialog.
        dialog.initLayout();
        return dialog;
    }

    @Override
    protected void initLayout() {
        // The own invite code must be set before the page is built, or only the rules are shown.
        new GamAskLayout(this, superActivity).setInviteCode(GamInfo.getInstance().getInviteCode()).init(this);
    }
}
