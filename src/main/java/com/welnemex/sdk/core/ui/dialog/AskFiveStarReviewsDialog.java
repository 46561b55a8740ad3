/*
 * Holds the store-review request page, built at creation. The activity's resume is passed on to
 * the page so it can react when the player returns from the store.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;

import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.ui.layout.AskFiveStarReviewsLayout;

/**
 * Asks for a store review; hosts AskFiveStarReviewsLayout. The layout claims its reward when the
 * game comes back from the store, so the activity's resume (onReShow) is passed on to it.
 */
public class AskFiveStarReviewsDialog extends BaseDialog {

    private AskFiveStarReviewsDialog(Activity activity) {
        super(activity);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Creates the dialog with its page built; the caller shows it.
     */
    public static AskFiveStarReviewsDialog create(Activity activity) {
        AskFiveStarReviewsDialog dialog = new AskFiveStarReviewsDialog(activity);
        dialog.initLayout();
        return dialog;
    }

    @Override
    protected void initLayout() {
        new AskFiveStarReviewsLayout(this, superActivity).init(this);
    }

    @Override
    public void onReShow() {
        super.onReShow();
        // Only a dialog still on screen with a built page passes the resume on; a closed dialog
        // ignores it.
        if (isShowing() && mLayout != null) {
            mLayout.onResume();
        }
    }

    public void closeDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
