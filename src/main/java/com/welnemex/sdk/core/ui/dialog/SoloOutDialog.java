/*
 * Shows a service-stop notice whose page depends on type; build must be called after getInstance
 * to fill the dialog. An outside tap never closes it, and for type 0 the back key cannot close it
 * either.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;

import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.ui.layout.SoloOutLayout;

/**
 * Service-stop notice; hosts SoloOutLayout. Type 0 (login) cannot be closed by the user, any
 * other type (payment) can.
 */
public class SoloOutDialog extends BaseDialog {

    private final int type;

    private SoloOutDialog(Activity activity, int type) {
        super(activity);
        this.type = type;
        setCanceledOnTouchOutside(false);
        // For example, type 0 gives setCancelable(false), while type 1 leaves the back key able to
        // cancel.
        setCancelable(type != 0);
    }

    public static SoloOutDialog getInstance(Activity activity, int type) {
        return new SoloOutDialog(activity, type);
    }

    /**
     * Builds the page for the type given to getInstance.
     */
    public SoloOutDialog build() {
        initLayout();
        return this;
    }

    @Override
    protected void initLayout() {
        new SoloOutLayout(this, superActivity, type).init(this);
    }
}
