/*
 * Builds the content of a GamAskDialog that shows either event rule text or an invite-code panel,
 * chosen by whether an invite code was set when initView runs. The bind button drives a three-step
 * invite flow whose step is read from the GamInfo singleton: state 0 binds a typed code, state 1
 * claims the invite prize, and state 2 leaves the button disabled. Each successful server response
 * advances that shared state and repaints the button through one of three show methods.
 * restoreState reapplies the stored state whenever the view is built, so a reopened dialog resumes
 * at the same step.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.black.tools.data.ClipBoardUtils;
import com.black.tools.log.CustomLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.control.GamControl;
import com.welnemex.sdk.core.data.info.GamInfo;
import com.welnemex.sdk.core.ui.dialog.GamAskDialog;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class GamAskLayout extends BaseLayout {

    private GamAskDialog dialog;
    private Button bindButton;
    private Button copyButton;
    private ImageView closeView;
    private EditText inviteCodeInput;
    private TextView inviteCodeView;
    private TextView eventDescView;
    private String eventDesc;
    /**
     * Code shown in the invite panel and copied by the copy button; when null or empty the rules
     * panel is shown instead.
     */
    private String inviteCode;
    private ScrollView eventDescScroll;
    private LinearLayout inviteLayout;

    public GamAskLayout(GamAskDialog dialog, Activity mGameAct) {
        super(mGameAct);
        this.dialog = dialog;
    }


    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        // The content view has to be set before the findViewById lookups below, or they find
        // nothing.
        dialog.setContentView(R.layout.vsdk_layout_gam_ask);

        eventDescScroll = dialog.findViewById(R.id.layout_gam_ask_event_desc_sv);
        inviteLayout = dialog.findViewById(R.id.layout_gam_ask_invite_ll);
        TextView titleView = dialog.findViewById(R.id.layout_gam_ask_title_tv);
        // Example: with no invite code set, the rules scroll is visible, the invite panel is gone
        // and the title reads the event-rules string; any non-empty code flips all three.
        if(TextUtils.isEmpty(inviteCode)){
            eventDescScroll.setVisibility(View.VISIBLE);
            inviteLayout.setVisibility(View.GONE);
            titleView.setText(R.string.vsdk_gam_event_rules);
        }else{
            eventDescScroll.setVisibility(View.GONE);
            inviteLayout.setVisibility(View.VISIBLE);
            titleView.setText(R.string.vsdk_gam_invite_code);
        }
        eventDescView = dialog.findViewById(R.id.layout_gam_ask_event_desc_tv);
        // eventDesc and inviteCode are only read here, so values set after initView has run do not
        // reach the screen.
        eventDescView.setText(eventDesc);
        //邀请码
        inviteCodeInput =  dialog.findViewById(R.id.layout_gam_ask_invite_code_et);
        bindButton = dialog.findViewById(R.id.layout_gam_ask_binding_btn);
        // The button starts enabled with the main background; restoreState below then overrides
        // this for the current invite state.
        bindButton.setBackgroundResource(R.drawable.vsdk_gam_main_reverse_btn_bg);
        bindButton.setEnabled(true);
        bindButton.setOnClickListener(this);
        bindButton.setOnTouchListener(this);
        inviteCodeView = dialog.findViewById(R.id.layout_gam_ask_invite_code_tv);
        inviteCodeView.setText(inviteCode);
        copyButton = dialog.findViewById(R.id.layout_gam_ask_copy_btn);
        copyButton.setOnClickListener(this);
        copyButton.setOnTouchListener(this);
        closeView = dialog.findViewById(R.id.layout_gam_ask_close_iv);
        closeView.setOnClickListener(this);
        closeView.setOnTouchListener(this);

        // Must run after every view above is found, because the show methods use bindButton and
        // inviteCodeInput directly.
        restoreState();
    }

    @Override
    public void onClick(View v) {
        if(closeView == v){
            dialog.dismiss();
        }
        else if(bindButton == v){
            // Invite state 0 means not yet bound, 1 bound but prize not claimed, 2 claimed; any
            // other value makes this click do nothing.
            int state = GamInfo.getInstance().getInviteState();
            if(state == 0){
                final String invitedCode = inviteCodeInput.getText().toString();
                // The code format is checked locally first, so a malformed code shows a toast and
                // sends no request.
                if(!CheckUtil.checkInviteCode(invitedCode)){
                    CustomLog.Toast(mGameAct, R.string.vsdk_gam_invite_code_format_error);
                }
                else {
                    GamControl.doInviteCodeBinding(mGameAct, invitedCode,
                            new ISDK.Callback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    // The callback receives the raw response string, which is
                                    // parsed here to tell server success from a server-side error.
                                    BaseEntity.Response response = new BaseEntity.Response(data);
                                    if(response.isSuccess()){
                                        // Shared state is updated before repainting, so a later
                                        // rebuild through restoreState shows the same claim step
                                        // and refills the bound code.
                                        GamInfo.getInstance().refreshInviteState(1);
                                        GamInfo.getInstance().refreshInvitedCode(invitedCode);
                                        showClaimState();
                                        CustomLog.Toast(mGameAct, R.string.vsdk_gam_bind_successfully);
                                    }
                                    else {
                                        CustomLog.Toast(mGameAct, response.getError().toString(), true);
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onError(ErrorInfo errorInfo) {
                                    CustomLog.Toast(mGameAct, errorInfo.toString(), true);
                                }
                            }
                    );
                }

            }
            else if(1 == state){
                // Claiming needs no input; the server call alone decides, and only on success does
                // the state move to 2.
                GamControl.doBindInvitePrize(mGameAct, new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        BaseEntity.Response response = new BaseEntity.Response(data);
                        if(response.isSuccess()){
                            GamInfo.getInstance().refreshInviteState(2);
                            showClaimedState();
                            CustomLog.Toast(mGameAct, R.string.vsdk_gam_claim_successfully);
                        }
                        else{
                            CustomLog.Toast(mGameAct, response.getError().toString(), true);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(ErrorInfo errorInfo) {
                        CustomLog.Toast(mGameAct, errorInfo.toString(), true);
                    }
                });
            }
        }
        else if(copyButton == v){
            // Copies whatever the invite code view holds, which is the inviteCode given at build
            // time.
            CharSequence txt = inviteCodeView.getText();
            if(ClipBoardUtils.setSysClipboardText(mGameAct, txt.toString())){
                CustomLog.Toast(mGameAct, R.string.vsdk_copy_info_success);
            }else {
                CustomLog.Toast(mGameAct, R.string.vsdk_copy_info_fail);
            }
        }
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onPresentError(int requestCode, ErrorInfo error) {

    }

    @Override
    public void onPresentSuccess(int requestCode, BaseEntity.Response response) {

    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {
        // Refills the input with the previously bound code, but only when the input exists and a
        // code is stored.
        String invitedCode = GamInfo.getInstance().getInvitedCode();
        if(inviteCodeInput != null && !TextUtils.isEmpty(invitedCode)){
            inviteCodeInput.setText(invitedCode);
        }

        // Example: state 1 leads to showClaimState, which locks the refilled input and lets the
        // button claim the prize.
        int state = GamInfo.getInstance().getInviteState();
        if(2 == state){
            showClaimedState();
        }
        else if(1 == state){
            showClaimState();
        }
        else if(state == 0){
            showBindState();
        }
    }

    /**
     * Unbound state: input editable and cleared, so a code refilled just before in restoreState is
     * wiped when the state is 0.
     */
    private void showBindState() {
        bindButton.setText(R.string.vsdk_gam_bind);
        bindButton.setBackgroundResource(R.drawable.vsdk_gam_main_reverse_btn_bg);
        bindButton.setEnabled(true);
        inviteCodeInput.setEnabled(true);
        inviteCodeInput.setText("");
    }

    /**
     * Fluent setter returning this so it can be chained with setInviteCode before the view is
     * built.
     */
    public GamAskLayout setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
        return this;
    }

    public GamAskLayout setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
        return this;
    }

    /**
     * Final state: both button and input are disabled and the button uses the received background.
     */
    private void showClaimedState() {
        bindButton.setText(R.string.vsdk_gam_bound);
        bindButton.setBackgroundResource(R.drawable.vsdk_gam_received_btn_bg);
        bindButton.setEnabled(false);
        inviteCodeInput.setEnabled(false);
    }

    /**
     * Bound but unclaimed: the input is locked on the bound code while the button stays enabled to
     * claim the prize.
     */
    private void showClaimState() {
        bindButton.setText(R.string.vsdk_gam_claim);
        bindButton.setBackgroundResource(R.drawable.vsdk_gam_main_reverse_btn_bg);
        bindButton.setEnabled(true);
        inviteCodeInput.setEnabled(false);
    }
}
