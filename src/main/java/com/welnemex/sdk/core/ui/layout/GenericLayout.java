/*
 * Creates the cover lazily on the first initView and reattaches it only when it has no parent, so
 * later calls reuse the same view and click listener.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.ui.dialog.ViewDialog;

/**
 * The page of a ViewDialog: a plain cover with a progress indicator, kept by the dialog between
 * calls. Tapping it closes the dialog.
 */
public class GenericLayout extends BaseLayout {

    private final ViewDialog dialog;
    private FrameLayout root;

    public GenericLayout(ViewDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        if (root == null) {
            root = new FrameLayout(mGameAct);
            root.addView(new ProgressBar(mGameAct), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            root.setOnClickListener(this);
        }
        // A view that already has a parent cannot be added again (Android throws
        // IllegalStateException), so it is set as content only while detached.
        if (root.getParent() == null) {
            dialog.setContentView(root);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cover itself closes the dialog, and only while it is showing.
        if (v == root && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void onLoadingDialogCancel() {
    }
}
