/*
 * Shows one take-over account dialog whose fields and confirm action depend on a mode fixed by the
 * constructor used. initView fills the given LayoutDialog with the take-over layout, wires the
 * close and confirm buttons to onClick, and calls restoreState to show that mode's fields. onClick
 * routes confirm to copy, register or import. Both requests go through
 * RequestControl.doPostAndLoadingView and are read by TakeOverEntity response classes. A
 * successful register moves the same dialog into show mode; a successful import stores the
 * returned app open id and hands the caller's callback on to LoginControl.appGuestLogin.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.black.tools.data.ClipBoardUtils;
import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.control.GuestUidControl;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.data.entity.TakeOverEntity;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;
import com.welnemex.sdk.core.ui.widget.EditInputView;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * The take-over account of a guest, in one of three modes:
 * register (no argument): a password for a new take-over account of the current guest; the
 * account name the server gives is then shown;
 * show (the account name): the existing take-over account name, with a copy button;
 * import (a callback): name and password of another device's take-over account; that guest is
 * adopted and signed in, and the login result goes to the callback.
 */
public class RegisterLayout2 extends BaseLayout {

    private static final String TAG = "RegisterLayout2";
    /**
     * Both switch statements treat any mode other than MODE_SHOW and MODE_IMPORT as register, so
     * MODE_REGISTER is only ever reached through their default branches.
     */
    private static final int MODE_REGISTER = 0;
    private static final int MODE_SHOW = 1;
    private static final int MODE_IMPORT = 2;

    /**
     * Every view is looked up through this dialog, and this dialog is dismissed on close or after
     * a successful import, so it owns the whole form.
     */
    private final LayoutDialog dialog;
    /**
     * Not final: after a successful register it changes from MODE_REGISTER to MODE_SHOW.
     */
    private int mode;
    /**
     * Set only by the show constructor or by a successful register; it stays null in import mode
     * and before register succeeds.
     */
    private String userName;
    /**
     * Set only by the import constructor and null in the other modes. It hears onCancel when the
     * form is closed, and later the result of the guest login.
     */
    private ISDK.Callback<String> callback;

    private TextView titleText;
    private ImageView closeButton;
    private EditInputView nameInput;
    private EditInputView pwdInput;
    private EditInputView pwdAgainInput;
    private Button confirmButton;

    public RegisterLayout2(LayoutDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
        this.mode = MODE_REGISTER;
    }

    public RegisterLayout2(LayoutDialog dialog, Activity activity, String userName) {
        super(activity);
        this.dialog = dialog;
        this.mode = MODE_SHOW;
        this.userName = userName;
    }

    public RegisterLayout2(LayoutDialog dialog, Activity activity, ISDK.Callback<String> callback) {
        super(activity);
        this.dialog = dialog;
        this.mode = MODE_IMPORT;
        this.callback = callback;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        // The content view must be set before the findViewById calls below, because they search
        // this dialog's content.
        dialog.setContentView(R.layout.vsdk_layout_takeover_account);
        titleText = dialog.findViewById(R.id.layout_takeover_account_title_tv);
        closeButton = dialog.findViewById(R.id.layout_takeover_account_close_iv);
        nameInput = dialog.findViewById(R.id.layout_takeover_account_name_eiv);
        pwdInput = dialog.findViewById(R.id.layout_takeover_account_pwd_eiv);
        pwdAgainInput = dialog.findViewById(R.id.layout_takeover_account_pwd2_eiv);
        confirmButton = dialog.findViewById(R.id.layout_takeover_account_confirm_btn);
        nameInput.setBaseDialog(dialog);
        pwdInput.setBaseDialog(dialog);
        pwdAgainInput.setBaseDialog(dialog);
        nameInput.setInputTypeText();
        nameInput.setInputHint(mGameAct.getString(R.string.vsdk_account_et_hint));
        pwdInput.setInputHint(mGameAct.getString(R.string.vsdk_confirm_password_et_hint));
        pwdInput.setPwdOn();
        pwdAgainInput.setInputHint(mGameAct.getString(R.string.vsdk_confirm_password_et_hint));
        pwdAgainInput.setPwdOn();
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        confirmButton.setOnTouchListener(this);
        // Runs last, because it needs every view field above already assigned.
        restoreState();
    }

    /**
     * Shows the fields of the current mode.
     */
    @Override
    protected void restoreState() {
        // Each branch sets the visibility of all three inputs, so calling this again after
        // register succeeds hides both password fields and shows the name field. Only show and
        // import set nameInput's enabled state.
        switch (mode) {
            case MODE_SHOW:
                titleText.setText(R.string.vsdk_takeover_account_title);
                nameInput.setVisibility(View.VISIBLE);
                nameInput.setInputText(userName);
                nameInput.setEnabled(false);
                pwdInput.setVisibility(View.GONE);
                pwdAgainInput.setVisibility(View.GONE);
                confirmButton.setText(R.string.vsdk_takeover_copy);
                break;
            case MODE_IMPORT:
                titleText.setText(R.string.vsdk_takeover_import_title);
                nameInput.setVisibility(View.VISIBLE);
                nameInput.setEnabled(true);
                pwdInput.setVisibility(View.VISIBLE);
                pwdAgainInput.setVisibility(View.GONE);
                confirmButton.setText(R.string.vsdk_btn_submit);
                break;
            default:
                titleText.setText(R.string.vsdk_takeover_register_title);
                nameInput.setVisibility(View.GONE);
                pwdInput.setVisibility(View.VISIBLE);
                pwdAgainInput.setVisibility(View.VISIBLE);
                confirmButton.setText(R.string.vsdk_btn_submit);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // The isShowing check means dismiss is called only on a dialog that is still on
            // screen.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Closing the import form ends the import: the caller hears it was cancelled.
            if (mode == MODE_IMPORT && callback != null) {
                callback.onCancel();
            }
        } else if (v == confirmButton) {
            // The confirm button has one listener for all modes. Its label, set in restoreState,
            // matches the action chosen here: copy in show mode, submit in the others.
            switch (mode) {
                case MODE_SHOW:
                    copyUserName();
                    break;
                case MODE_IMPORT:
                    importAccount();
                    break;
                default:
                    register();
                    break;
            }
        }
    }

    private void copyUserName() {
        // The && short-circuits, so an empty or null name never reaches the clipboard and shows
        // the failure toast.
        boolean copied = !TextUtils.isEmpty(userName) && ClipBoardUtils.setSysClipboardText(mCtx, userName);
        CustomLog.Toast(mCtx, copied ? R.string.vsdk_copy_info_success : R.string.vsdk_copy_info_fail);
    }

    private void register() {
        final String pwd = pwdInput.getInputText();
        // The format is checked before the match, so a badly formatted password shows the format
        // toast even when both fields agree.
        if (!CheckUtil.checkLoginPwd(pwd)) {
            CustomLog.Toast(mCtx, R.string.vsdk_login_password_format_error);
            return;
        }
        if (!pwd.equals(pwdAgainInput.getInputText())) {
            CustomLog.Toast(mCtx, R.string.vsdk_password_notmatch_content);
            return;
        }
        // Only the first password is sent. The second field only guards against typing mistakes.
        TakeOverEntity.TakeOverAccountRegisterRequest request = new TakeOverEntity.TakeOverAccountRegisterRequest(mGameAct, pwd);
        RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                TakeOverEntity.TakeOverAccountRegisterResponse response = new TakeOverEntity.TakeOverAccountRegisterResponse(data);
                // The server echoes the password, hashed; a mismatch means the account was not
                // made with what the player typed.
                if (response.isSuccess() && response.isEqualsOfPassword(pwd)) {
                    BlackLog.showLogD(TAG, "register -> " + response.getUserName());
                    // userName and mode must change before restoreState, so the show branch fills
                    // in the new name and turns confirm into a copy button in the same dialog.
                    userName = response.getUserName();
                    mode = MODE_SHOW;
                    restoreState();
                } else {
                    // A server failure shows the server's own message. A success whose password
                    // check fails has no server message, so the generic error string is shown.
                    CustomLog.Toast(mCtx, response.isSuccess() ? mCtx.getString(R.string.vsdk_error) : response.getErrorMsg());
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                // The form stays open with its inputs, so the player can submit again.
                CustomLog.Toast(mCtx, error.getMsg());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void importAccount() {
        String name = nameInput.getInputText();
        String pwd = pwdInput.getInputText();
        // Only emptiness is checked here, not the password format that register requires.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            CustomLog.Toast(mCtx, R.string.vsdk_account_password_error);
            return;
        }
        TakeOverEntity.TakeOverAccountImportRequest request = new TakeOverEntity.TakeOverAccountImportRequest(mGameAct, name, pwd);
        RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                TakeOverEntity.TakeOverAccountImportUserResponse response = new TakeOverEntity.TakeOverAccountImportUserResponse(data);
                // On this failure, and on the save failure below, the dialog stays open and the
                // callback is not called. The caller hears an outcome only after a later success
                // or when the form is closed.
                if (!response.isSuccess()) {
                    CustomLog.Toast(mCtx, response.getErrorMsg());
                    return;
                }
                if (!GuestUidControl.saveAppOpenId(mGameAct, response.getAppOpenId())) {
                    CustomLog.Toast(mCtx, R.string.vsdk_error);
                    return;
                }
                // The dialog is dismissed before the login starts. From here on, the callback's
                // success, error or cancel comes from LoginControl.appGuestLogin, not from this
                // layout.
                dialog.dismiss();
                // Sign in as the imported guest.
                LoginControl.appGuestLogin(mGameAct, callback);
            }

            @Override
            public void onError(ErrorInfo error) {
                // A request error is only shown as a toast. The import form stays open and the
                // callback is not called.
                CustomLog.Toast(mCtx, error.getMsg());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Nothing is saved here: the mode and userName fields are enough for restoreState to rebuild
     * the form.
     */
    @Override
    protected void saveState() {
    }

    @Override
    protected void onLoadingDialogCancel() {
    }
}
