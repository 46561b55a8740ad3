/*
 * Shows a feedback form in the given dialog, checks the entered email and problem text, and sends
 * them through FeedbackPresent, which answers through onPresentSuccess or onPresentError.
 * initPresenter attaches this layout to the presenter, and initView builds the views and then
 * refills any text kept by saveState. Sends are throttled by a timestamp stored in shared
 * preferences under "Feedback_Problem_Time", which is written only after a successful send. The
 * back icon and a successful send both detach from the presenter and return control to the dialog
 * through onFeedbackBack, passing whether the send succeeded.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.black.tools.res.SelectorUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.component.present.FeedbackPresent;
import com.welnemex.sdk.core.control.SharedPreferencesControl;
import com.welnemex.sdk.core.ui.widget.EditInputView;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class FeedbackLayout extends BaseLayout {

    private  BaseDialog dialog;

    private ImageView backIcon;
    private EditInputView emailInput;
    private TextView contentText;
    private Button submitButton;

    private FeedbackPresent feedbackPresent;

    private String savedEmail;
    private String savedContent;

    public FeedbackLayout(BaseDialog dialog, Activity activity) {
        super(activity);
        this.dialog = dialog;
    }

    @Override
    protected void initPresenter() {
        // Created once and reused if initPresenter runs again; attaching on every call reconnects
        // this layout after an earlier detach.
        if (null == feedbackPresent) {
            feedbackPresent = new FeedbackPresent(mCtx);
        }
        feedbackPresent.attachView(this);
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_feedback);

        backIcon = dialog.findViewById(R.id.layout_feedback_back_iv);
        emailInput = dialog.findViewById(R.id.layout_feedback_email_eiv);
        contentText = dialog.findViewById(R.id.layout_feedback_content_et);
        submitButton = dialog.findViewById(R.id.layout_feedback_submit_btn);

        backIcon.setOnClickListener(this);
        backIcon.setOnTouchListener(this);

        emailInput.setBaseDialog(dialog);
        emailInput.setInputHint(mGameAct.getString(R.string.vsdk_feedback_email_hint));

        submitButton.setText(R.string.vsdk_btn_submit);
        submitButton.setOnClickListener(this);
        submitButton.setTextColor(SelectorUtils.getColorSelector(mGameAct, R.color.vsdk_white,
                R.color.vsdk_theme_main_pressed));
        submitButton.setOnTouchListener(this);

        // Runs after the views exist so saved text can be put back into them; empty or null saved
        // values leave the fields as they are.
        restoreState();

    }

    @Override
    protected void saveState() {
        savedEmail = emailInput.getInputText();
        savedContent = contentText.getText().toString();
    }

    @Override
    protected void restoreState() {
        if (!TextUtils.isEmpty(savedContent)) {
            contentText.setText(savedContent);
        }

        if (!TextUtils.isEmpty(savedEmail)) {
            emailInput.setInputText(savedEmail);
        }

        emailInput.requestEtFocus();
    }

    @Override
    public void onClick(View v) {
        if (backIcon == v) {
            // Saved before leaving so a later initView can restore the draft; a successful send
            // closes without saving.
            saveState();
            closeFeedback(false);
        } else if (submitButton == v) {
            submitFeedback();
        }
    }

    private void submitFeedback() {
        // Only the email is trimmed; the content is checked and sent as typed. Each failed check
        // shows its own toast and stops before the time check.
        String email = emailInput.getInputText().trim();
        if (TextUtils.isEmpty(email)) {
            CustomLog.Toast(mCtx, R.string.vsdk_user_mail_et_hint);
            return;
        }

        if (!TextUtils.isEmpty(email) && !CheckUtil.checkEmail(email)) {
            CustomLog.Toast(mCtx, R.string.vsdk_login_email_format_error);
            return;
        }

        String content = contentText.getText().toString();
        if (TextUtils.isEmpty(content)) {
            CustomLog.Toast(mCtx, R.string.vsdk_feedback_problem_empty);
            return;
        }

        // Defaults to 0 when no send has succeeded yet, so the first attempt passes the check.
        long firstFeedbackTime = SharedPreferencesControl.getLong(mCtx,
                "Feedback_Problem_Time", 0L);

        // at most one submission per 60 seconds
        if (System.currentTimeMillis() > firstFeedbackTime + 60000L) {
            // Example: after a success stored at 1,000,000 ms, a tap at 1,060,000 is refused
            // because the test is strictly greater, while a tap at 1,060,001 is sent.
            feedbackPresent.doProblemFeedback(email, content);
        } else {
            CustomLog.Toast(mCtx, R.string.vsdk_feedback_problem_too_fast, true);
        }
    }



    @Override
    protected void onLoadingDialogCancel() {
        // Forwards the loading-dialog cancel to the presenter as cancelTask(1).
        feedbackPresent.cancelTask(1);
    }

    @Override
    public void onPresentError(int requestId, ErrorInfo error) {
        // State -1001 shows the generic network error toast, -1002 is only logged with no toast,
        // and any other state shows the error's own message.
        if (-1001 == error.getState()) {
            BlackLog.showLogE("response is null");
            CustomLog.Toast(mCtx, R.string.vsdk_network_error);

        } else if (-1002 == error.getState()) {
            BlackLog.showLogE("user cancel the task");

        } else {
            CustomLog.Toast(mCtx, error.getMsg());
        }
    }

    @Override
    public void onPresentSuccess(int requestId, BaseEntity.Response response) {
        BlackLog.showLogD("login successfully, so dismiss the dialog");
        feedbackPresent.detachView(this);

        // Written only here, so failed sends never start or extend the 60-second wait.
        SharedPreferencesControl.putLong(mCtx, "Feedback_Problem_Time",
                System.currentTimeMillis());

        CustomLog.Toast(mCtx, R.string.vsdk_submit_successfully, true);

        closeFeedback(true);
    }

    private void closeFeedback(boolean success) {
        // Detaching before notifying the dialog stops later presenter callbacks from reaching this
        // layout; success is true only when called from onPresentSuccess.
        feedbackPresent.detachView(this);
        dialog.onFeedbackBack(success);
    }
}
