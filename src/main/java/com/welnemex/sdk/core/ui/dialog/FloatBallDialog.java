/*
 * Builds the float ball menu into a dialog at creation and destroys that page whenever the dialog
 * is dismissed.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;

import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.ui.layout.FloatBallLayout;

/**
 * Menu opened from the float ball; hosts FloatBallLayout. Closing it ends the layout (its points
 * receiver and countdown), while hide/show only take it off screen while a points dialog is open.
 */
public class FloatBallDialog extends BaseDialog {

    private FloatBallDialog(Activity activity) {
        super(activity);
        // A tap outside cancels the dialog, and a cancel runs dismiss, so the page is destroyed on
        // that path too.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Creates the dialog with its menu built; the caller shows it.
     */
    public static FloatBallDialog create(Activity activity) {
        FloatBallDialog dialog = new FloatBallDialog(activity);
        dialog.initLayout();
        return dialog;
    }

    @Override
    protected void initLayout() {
        new FloatBallLayout(this, superActivity).init(this);
    }

    @Override
    public void dismiss() {
        // The page is destroyed before the window goes, on every dismiss, whether the dialog was
        // shown or not.
        if (mLayout != null) {
            mLayout.onDestroy();
        }
        super.dismiss();
    }
}
