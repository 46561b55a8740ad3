/*
 * Builds a platform chooser inside a LayoutDialog and routes a row tap by mode. In "connect" mode
 * the tap runs the Facebook or Google sign-in, and the token it returns is posted to the server to
 * link that platform to the current guest, with a toast for the outcome. In any other mode the tap
 * opens a PromptDialog confirmation that carries the chosen platform and the LayoutDialog's
 * callback proxy, so the import runs only after that confirmation. initView must run before any
 * tap, since onClick compares the clicked view with the fields it assigns.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.data.entity.TakeOverEntity;
import com.welnemex.sdk.core.thirdparty.facebook.FacebookApi;
import com.welnemex.sdk.core.thirdparty.google.GoogleApi;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Take-over platforms of the guest, in one of three modes:
 * "connect" links Facebook or Google to the current guest so it can be taken over later;
 * "import" (from the take-over centre) and "import_no_takeover" (opened on its own) take over
 * another device's guest by its take-over account, Facebook or Google, after a confirmation.
 * The import result goes to the LayoutDialog's callback.
 */
public class ConnectLayout extends BaseLayout {

    private static final String TAG = "ConnectLayout";
    private static final String MODE_CONNECT = "connect";
    private static final String MODE_IMPORT_NO_TAKEOVER = "import_no_takeover";

    private final LayoutDialog dialog;
    /**
     * Compared only with the two constants: anything but "connect" is treated as an import in
     * choose, and only "import_no_takeover" hides the back button.
     */
    private final String mode;
    private ImageView backButton;
    private ImageView closeButton;
    private LinearLayout accountRow;
    private LinearLayout facebookRow;
    private LinearLayout googleRow;

    public ConnectLayout(LayoutDialog dialog, Activity activity, String mode) {
        super(activity);
        this.dialog = dialog;
        this.mode = mode;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_connect);
        TextView titleText = dialog.findViewById(R.id.layout_connect_title_tv);
        backButton = dialog.findViewById(R.id.layout_connect_back_iv);
        closeButton = dialog.findViewById(R.id.layout_connect_close_iv);
        accountRow = dialog.findViewById(R.id.layout_connect_account_ll);
        facebookRow = dialog.findViewById(R.id.layout_connect_facebook_ll);
        googleRow = dialog.findViewById(R.id.layout_connect_google_ll);

        // Shared by the title and the account row, so both follow the same test.
        boolean connect = MODE_CONNECT.equals(mode);
        titleText.setText(connect ? R.string.vsdk_takeover_connect_title : R.string.vsdk_takeover_import_title);
        // Linking is only for platform accounts; the take-over account has its own entry in the
        // take-over centre.
        accountRow.setVisibility(connect ? View.GONE : View.VISIBLE);
        // Rows are hidden by the channel switches, not removed; they still get listeners below but
        // cannot be tapped while gone.
        facebookRow.setVisibility(SdkConfig.ChannelSwitches.FACEBOOK ? View.VISIBLE : View.GONE);
        googleRow.setVisibility(SdkConfig.ChannelSwitches.GOOGLE ? View.VISIBLE : View.GONE);
        // Opened on its own, there is no take-over centre to go back to.
        backButton.setVisibility(MODE_IMPORT_NO_TAKEOVER.equals(mode) ? View.GONE : View.VISIBLE);

        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        for (View row : new View[]{accountRow, facebookRow, googleRow}) {
            row.setOnClickListener(this);
            row.setOnTouchListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields set in initView; a view not listed here
        // is ignored.
        if (v == backButton) {
            dialog.goBack();
        } else if (v == closeButton) {
            // Guarded by isShowing, so a close tap on a dialog that is no longer showing does
            // nothing.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } else if (v == accountRow) {
            // These three strings are the platform values that choose logs, connect tests and
            // PromptDialog receives.
            choose("account");
        } else if (v == facebookRow) {
            choose("facebook");
        } else if (v == googleRow) {
            choose("google");
        }
    }

    private void choose(String platform) {
        BlackLog.showLogD(TAG, "choose -> mode:" + mode + " platform:" + platform);
        // Example: mode "import" and a Facebook tap skip connect and open an ASK_IMPORT_OUTER
        // prompt with "facebook"; this layout is not dismissed here.
        if (MODE_CONNECT.equals(mode)) {
            connect(platform);
        } else {
            PromptDialog.create(mGameAct)
                    .showWithPlatform(PromptDialog.DialogType.ASK_IMPORT_OUTER, platform, dialog.createCallbackProxy())
                    .show();
        }
    }

    /**
     * Signs in to the platform, then links that platform account to the current guest.
     */
    private void connect(final String platform) {
        ISDK.Callback<String> tokenCallback = new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String token) {
                // The token is handed straight on; the server call below does the linking.
                requestConnect(platform, token);
            }

            @Override
            public void onError(ErrorInfo error) {
                // Sign-in errors only toast; no request is sent.
                CustomLog.Toast(mGameAct, error.getMsg());
            }

            @Override
            public void onCancel() {
                BlackLog.showLogD(TAG, "connect -> " + platform + " sign-in cancelled");
            }
        };
        // Any platform other than "facebook" goes to Google; "account" cannot arrive here in
        // connect mode because that row is hidden.
        if ("facebook".equals(platform)) {
            FacebookApi.getInstance().startLogin(mGameAct, tokenCallback);
        } else {
            GoogleApi.getInstance().startLogin(mGameAct, tokenCallback);
        }
    }

    private void requestConnect(String platform, String token) {
        TakeOverEntity.TakeOverOuterConnectRequest request = new TakeOverEntity.TakeOverOuterConnectRequest(mGameAct, platform, token);
        // Posts with a loading view; the reply body arrives as a string and is parsed below.
        RequestControl.getInstance().doPostAndLoadingView(mGameAct, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                BaseEntity.Response response = new BaseEntity.Response(data);
                // A delivered reply can still report failure, so the server's own result picks the
                // toast.
                if (response.isSuccess()) {
                    // The chooser stays open after linking; nothing on it changes.
                    CustomLog.Toast(mGameAct, R.string.vsdk_user_bind_success);
                } else {
                    CustomLog.Toast(mGameAct, response.getErrorMsg());
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                CustomLog.Toast(mGameAct, error.getMsg());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Nothing to keep: dialog and mode are fixed at construction.
     */
    @Override
    protected void saveState() {
    }

    @Override
    protected void onLoadingDialogCancel() {
    }
}
