/*
 * Shows a permission-setting screen inside a LayoutDialog, with a close icon and a
 * security-question row. initView puts the dialog's content in place and sends clicks from both
 * views to this object. initPresenter creates a single UserPresent and attaches it to this layout.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.component.present.UserPresent;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class PermissionSettingLayout extends BaseLayout {

    private UserPresent userPresent;

    private String pendingText = "";
    private final LayoutDialog dialog;

    public PermissionSettingLayout(LayoutDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    @Override
    protected void initPresenter() {
        // The presenter is created only the first time, so repeated initPresenter calls reuse it,
        // while attachView still runs on every call.
        if (userPresent == null) {
            userPresent = new UserPresent(mCtx, false);
        }
        userPresent.attachView(this);
    }

    private ImageView closeImage;
    private LinearLayout securityLayout;

    @Override
    protected void initView() {
        // The content has to be set first, because the findViewById lookups below search the
        // dialog's current content.
        dialog.setContentView(R.layout.vsdk_layout_permission_setting);
        closeImage = (ImageView) dialog.findViewById(R.id.iv_close);
        securityLayout = (LinearLayout) dialog.findViewById(R.id.layout_security_question_first_ll);

        closeImage.setOnClickListener(this);
        securityLayout.setOnClickListener(this);
    }

    @Override
    protected void restoreState() {

    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void onLoadingDialogCancel() {
        // This needs initPresenter to have run already, since it dereferences userPresent; it
        // cancels the presenter task passed as 1.
        userPresent.cancelTask(1);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPresentSuccess(int position, BaseEntity.Response response) {

    }

    @Override
    public void onPresentError(int i, ErrorInfo info) {

    }
}
