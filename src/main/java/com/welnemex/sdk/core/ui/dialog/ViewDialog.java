/*
 * Shows one GenericLayout in a dialog. showLayout runs initLayout, which creates the layout the
 * first time and calls init on it for every call, so repeated calls reuse the same layout object.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;

import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.ui.layout.GenericLayout;

public class ViewDialog extends BaseDialog {

    private GenericLayout layout;

    private ViewDialog(Activity activity) {
        super(activity);
        that = this;
        setCanceledOnTouchOutside(false);
    }

    public static ViewDialog create(Activity activity) {
        return new ViewDialog(activity);
    }

    public ViewDialog showLayout() {
        initLayout();
        return this;
    }

    @Override
    protected void initLayout() {
        ensureLayout();
    }

    public void ensureLayout() {
        if (layout == null) {
            layout = new GenericLayout(this, superActivity);
        }
        layout.init(ViewDialog.this);
    }


}
