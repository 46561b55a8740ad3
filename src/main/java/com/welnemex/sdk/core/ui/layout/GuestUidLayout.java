/*
 * Shows the guest account's user id together with a QR code, and on confirm saves that id locally
 * and closes the login dialog. The UID label comes from SdkUserInfo at construction. The QR code
 * is built in restoreState from the id that GuestUidControl reads from the app file. No presenter
 * is attached, so the error and success callbacks only log or toast.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.black.tools.res.SelectorUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.control.GuestUidControl;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.ui.dialog.LoginDialog;
import com.welnemex.sdk.core.util.ProtectionUtil;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.util.QRCodeUtil;

import java.util.Random;

public class GuestUidLayout extends BaseLayout {
    /**
     * Built once in the constructor, so a user id change after construction does not reach the
     * label.
     */
    private final String uidText;
    private final LoginDialog dialog;
    private TextView titleView;
    private TextView uidView;
    private Button confirmButton;
    private ImageView qrImageView;

    public GuestUidLayout(LoginDialog dialog, Activity context) {
        super(context);
        this.dialog = dialog;
        uidText = "UID:" + SdkUserInfo.getInstance().getUserId();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void onLoadingDialogCancel() {
    }

    @Override
    protected void initView() {

        // Sets the content first, because the lookups below search the dialog's current content.
        dialog.setContentView(R.layout.vsdk_layout_guest_uid_prompt);
        titleView = (TextView) dialog.findViewById(R.id.layout_user_changepwd_title_tv);
        uidView = (TextView) dialog.findViewById(R.id.layout_guest_uid_prompt_uid_tv);
        confirmButton = (Button) dialog.findViewById(R.id.layout_guest_uid_prompt_confirm_btn);
        qrImageView = (ImageView) dialog.findViewById(R.id.layout_guest_uid_prompt__qr_image);

        // The confirm text is white normally and switches to the theme pressed colour while
        // pressed.
        ColorStateList colorStateList = SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white, R.color.vsdk_theme_main_pressed);
        confirmButton.setTextColor(colorStateList);

        confirmButton.setOnClickListener(this);
        confirmButton.setOnTouchListener(this);
        // The label starts empty here and restoreState fills it.
        uidView.setText("");
        restoreState();
    }

    @Override
    public void onClick(View v) {
        if (confirmButton == v) {
            confirm();
        }
    }

    @Override
    public void onPresentError(int requestCode, ErrorInfo errorInfo) {
        if (-1001 == errorInfo.getState()) {
            // if the response is null, so we toast it
            BlackLog.showLogE("response is null");
            CustomLog.Toast(mCtx, R.string.vsdk_network_error);
        } else if (-1002 == errorInfo.getState()) {
            // user cancel so do nothing
            BlackLog.showLogE("user cancel the task");
        } else {
            CustomLog.Toast(mCtx, errorInfo.getMsg());
        }
    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {
        BlackLog.showLogD("edit pwd successfully, so dismiss the dialog's content view");
    }

    @Override
    protected void restoreState() {
        uidView.setText(uidText);
        // The QR code is drawn only when a stored id exists; a null or empty id leaves the image
        // view as it was.
        String id = GuestUidControl.getUidFromAppFile(mGameAct);
        if(!TextUtils.isEmpty(id)){
            StringBuffer buffer = new StringBuffer();
            Random random = new Random();
            // Appends six random lowercase letters, 'a' plus 0 to 25 each, and then puts the id in
            // front. For example, id "123" with the letters "qwerty" gives "123qwerty".
            for(int i=0;i<6;i++){
                buffer.append((char) (random.nextInt(26)+'a'));
            }
            buffer.insert(0,id);
            // That string goes through ProtectionUtil.encrypt_base64 and is drawn as a 150 by 150
            // QR bitmap.
            Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(new ProtectionUtil().encrypt_base64(buffer.toString()), 150, 150);
            // A null bitmap leaves the previous image in place.
            if(bitmap!=null) {
                qrImageView.setImageBitmap(bitmap);
            }
        }
    }

    private void confirm() {
        // The id is saved on a worker thread, and the dialog closes without waiting for the save
        // to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GuestUidControl.saveUidToLocal(mGameAct, SdkUserInfo.getInstance().getUserId());
            }
        }).start();
        // Hands result code 0 with an empty message to the login dialog before closing it.
        dialog.setResult(0, "");
        dialog.dismiss();
    }
}
