package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;

import com.welnemex.sdk.core.base.BaseDialog;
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
        dialog.initLayout();
        return dialog;
    }

    @Override
    protected void initLayout() {
        new GamAskLayout(this, superActivity).init(this);
    }
}
