/*
 * Guides the user through a request to delete the account, or through recovering an account that
 * is pending deletion, inside an AccountDialog. The current step is held in a static DeleteStep
 * set by both constructors, and the single submit button moves it forward through showStep: Start,
 * Check_Conditions, Check_Protocol, Check_Hesitation_Period, then Cancel. Open_Protocol is a side
 * page, reached from the term link, whose submit returns to Check_Protocol. Each step rewrites the
 * same title, content text, term checkbox and submit label. The last step swaps the submit area
 * for a confirm area whose positive button stays disabled until the typed text equals a
 * confirmation string. That button sends request type 1, the Recover step sends type 2, and on
 * success the type is passed to the dialog's switchAccountState.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.ui.dialog.AccountDialog;
import com.welnemex.sdk.core.ui.widget.ServiceTermView;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class AccountDeleteLayout extends BaseLayout {
    private static final String TAG = "UserAccountDeleteLayout";
    public static final int TYPE_NONE = -1;
    private final AccountDialog dialog;
    /**
     * Static, so it is shared by all instances and is overwritten by each constructor. The term
     * listener and onClick read it at event time, not at construction.
     */
    private static DeleteStep currentStep;
    private LinearLayout contentLayout;
    private LinearLayout submitLayout;
    private LinearLayout cancelLayout;
    private TextView titleText;
    private TextView contentText;
    private ServiceTermView termView;
    private EditText cancelEdit;
    private Button submitButton;
    private Button negativeButton;
    private Button positiveButton;
    private ImageView closeView;
    /**
     * Holds the last visible window height seen by the layout listener, in pixels, not the
     * keyboard's own height. It is 0 until the first layout pass.
     */
    private int keyboardHeight;

    public AccountDeleteLayout(AccountDialog dialog, Activity game) {
        super(game);
        this.dialog = dialog;
        currentStep = DeleteStep.Start;
    }

    /**
     * Lets the dialog open at a chosen step. With Recover, initView replaces the content text and
     * submit label with the recovery ones.
     */
    public AccountDeleteLayout(AccountDialog dialog, Activity game, DeleteStep currentStep) {
        super(game);
        this.dialog = dialog;
        AccountDeleteLayout.currentStep = currentStep;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        // The landscape and portrait layouts must both contain every id looked up below, since the
        // same lookups run for either.
        if (mGameAct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog.setContentView(R.layout.vsdk_layout_user_account_delete_landscape);
        } else {
            dialog.setContentView(R.layout.vsdk_layout_user_account_delete_portrait);
        }
        contentLayout = dialog.findViewById(R.id.layout_user_account_delete_ll);
        submitLayout = dialog.findViewById(R.id.layout_user_account_delete_submit_ll);
        cancelLayout = dialog.findViewById(R.id.layout_user_account_delete_cancel_ll);
        titleText = dialog.findViewById(R.id.layout_user_account_delete_title_tv);
        contentText = dialog.findViewById(R.id.layout_user_account_delete_content_tv);
        cancelEdit = dialog.findViewById(R.id.layout_user_account_delete_cancel_edt);
        termView = dialog.findViewById(R.id.layout_user_account_delete_term_tsv);
        submitButton = dialog.findViewById(R.id.layout_user_account_delete_submit_tv);
        negativeButton = dialog.findViewById(R.id.layout_user_account_delete_cancel_negative);
        positiveButton = dialog.findViewById(R.id.layout_user_account_delete_cancel_positive);
        closeView = dialog.findViewById(R.id.layout_user_account_delete_close_iv);
        closeView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        // Stays disabled until the confirmation text is typed exactly.
        positiveButton.setEnabled(false);
        // The term view starts with no link text, unchecked and invisible; showStep makes it
        // visible only in the two check steps.
        termView.setClickContent("");
        termView.setTermIvUnClicked();
        termView.setVisibility(View.INVISIBLE);
        //内容可滚动
        contentText.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentText.setVerticalScrollBarEnabled(true);

        termView.setOnCheckListener(new ServiceTermView.OnCheckListener() {
            @Override
            public void onCheck(boolean check) {
                BlackLog.showLogD("onClick -> :" + termView.isTermIvClicked());
                // The submit label follows the checkbox only in the two check steps. While the box
                // is unchecked it shows the check-page prompt, and onClick ignores submit in those
                // steps until the box is checked.
                if (currentStep == DeleteStep.Check_Conditions) {
                    submitButton.setText(termView.isTermIvClicked() ? R.string.vsdk_user_account_delete_agree_next_step : R.string.vsdk_user_account_delete_check_page);
                } else if (currentStep == DeleteStep.Check_Protocol) {
                    submitButton.setText(termView.isTermIvClicked() ? R.string.vsdk_user_account_delete_agree_cancel : R.string.vsdk_user_account_delete_check_page);
                }
            }
        });
        termView.setOnTvClickListener(new ServiceTermView.OnTvClickListener() {
            @Override
            public void onTvClick(View v) {
                // Tapping the term text opens the full protocol as its own step, replacing the
                // current content.
                showStep(DeleteStep.Open_Protocol);
            }
        });
        //输入确认文字后启用确认按钮
        String cancel = dialog.getContext().getResources().getString(R.string.vsdk_user_account_delele_cancel_confirm_label);
        cancelEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The match is exact and case-sensitive against the resource string, so any extra
                // space or different case keeps the button disabled and gray.
                if (!TextUtils.isEmpty(s) && s.toString().equals(cancel)) {
                    positiveButton.setEnabled(true);
                    positiveButton.setBackgroundResource(R.drawable.vsdk_bg_main_corners8all);
                } else {
                    positiveButton.setEnabled(false);
                    positiveButton.setBackgroundResource(R.drawable.vsdk_bg_dark_gray_corners8all);
                }
            }
        });

        //监听软键盘显示和隐藏
        final View rootView = mGameAct.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //判断窗口可见区域大小
                        Rect r = new Rect();
                        //获取屏幕的可见区域
                        rootView.getWindowVisibleDisplayFrame(r);
                        //获取可见区域的高度
                        int screenHeight = r.height();
                        // The first pass records the current visible height as the baseline. An
                        // equal height on later passes means nothing changed.
                        if (keyboardHeight == 0) {
                            keyboardHeight = screenHeight;
                        }
                        //判断键盘状态
                        if (keyboardHeight == screenHeight) {
                            return;
                        }
                        // 软键盘显示
                        if (keyboardHeight - screenHeight > 200) {
                            // A drop of more than 200 px counts as the keyboard opening. For
                            // example, going from 1080 to 700 is a drop of 380, so the content box
                            // stops centering vertically, keeps horizontal centering and gets a
                            // 100 px top margin. The baseline then moves to 700, and changes of
                            // 200 px or less leave both layout and baseline unchanged.
                            BlackLog.showLogD("onGlobalLayout -> soft show");
                            keyboardHeight = screenHeight;
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                            layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            layoutParams.topMargin = 100;
                            contentLayout.setLayoutParams(layoutParams);
                        }
                        //软键盘隐藏后，恢复居中显示
                        if (screenHeight - keyboardHeight > 200) {
                            // A rise of more than 200 px, such as 700 back to 1080, counts as the
                            // keyboard closing. It adds CENTER_IN_PARENT again, clears the top
                            // margin and resets the baseline.
                            BlackLog.showLogD("onGlobalLayout -> soft hide");
                            keyboardHeight = screenHeight;
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                            layoutParams.topMargin = 0;
                            contentLayout.setLayoutParams(layoutParams);
                        }
                    }
                });
        // In recovery mode the first submit goes straight to the type 2 request, so only the text
        // and label change here.
        if (currentStep == DeleteStep.Recover) {
            contentText.setText(R.string.vsdk_user_account_delete_recover_tip);
            submitButton.setText(R.string.vsdk_user_account_delete_recover);
        }
        contentText.setTextIsSelectable(true);

    }

    /**
     * Shared parts are reset first (title text and size, scroll to top, hidden term view), and
     * currentStep is set before the branches, so each branch only sets what differs. Cancel is the
     * only step that reaches the final branch from the calls in this class.
     */
    private void showStep(DeleteStep step) {
        titleText.setText(R.string.vsdk_user_account_delete_title);
        titleText.setTextSize(16f);
        contentText.scrollTo(0, 0);
        termView.setVisibility(View.INVISIBLE);
        currentStep = step;
        if (step == DeleteStep.Check_Conditions) {
            closeView.setVisibility(View.VISIBLE);
            termView.setVisibility(View.VISIBLE);
            termView.setTermIvUnClicked();
            contentText.setTextSize(13f);
            contentText.setText(R.string.vsdk_user_account_delete_conditions);
            submitButton.setText(R.string.vsdk_user_account_delete_check_page);
        } else if (step == DeleteStep.Check_Protocol) {
            closeView.setVisibility(View.VISIBLE);
            contentText.setTextSize(13f);

            contentText.setText(R.string.vsdk_user_account_delete_protocol);
            submitButton.setText(R.string.vsdk_user_account_delete_check_page);
            // The checkbox is cleared each time this step is shown, including on return from
            // Open_Protocol, so the user must check it again.
            termView.setTermIvUnClicked();
            termView.setVisibility(View.VISIBLE);
            termView.setHintContent(mGameAct.getString(R.string.vsdk_user_account_delete_protocl_hint));
            termView.setClickContent(mGameAct.getString(R.string.vsdk_user_account_delete_protocl_lable));

        } else if (step == DeleteStep.Open_Protocol) {
            closeView.setVisibility(View.GONE);
            titleText.setTextSize(13f);
            titleText.setText(R.string.vsdk_user_account_delete_protocl_lable);
            contentText.setTextSize(13f);
            contentText.setText(R.string.vsdk_user_account_delete_term_protocol_details);

            // Close is hidden on this page, so the only way on is submit, which returns to
            // Check_Protocol.
            submitButton.setText(R.string.vsdk_permission_to_allow);
        } else if (step == DeleteStep.Check_Hesitation_Period) {
            closeView.setVisibility(View.VISIBLE);
            contentText.setText(R.string.vsdk_user_account_delete_hesitation_period);
            contentText.setTextSize(13f);

            submitButton.setText(R.string.vsdk_user_account_delete_agree_hesitation);
        } else {
            // Final step: close and the submit area are hidden. Only the negative button, which
            // dismisses, or the positive button, which requests deletion once the text matches,
            // remain.
            closeView.setVisibility(View.GONE);
            submitLayout.setVisibility(View.GONE);
            cancelLayout.setVisibility(View.VISIBLE);
            contentText.setText(R.string.vsdk_user_account_delete_cancel);
            contentText.setTextSize(15f);
        }
    }

    @Override
    protected void restoreState() {

    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onPresentSuccess(int id, BaseEntity.Response response) {

    }

    @Override
    public void onPresentError(int id, ErrorInfo error) {

    }

    @Override
    public void onClick(View v) {
        // Close and the negative button both just dismiss, so no request is sent and the step
        // stays as it was in the static field.
        if (closeView == v || negativeButton == v) {
            dialog.dismissIfShowing();
        } else if (submitButton == v) {
            // Cancel never reaches this switch, because its submit area is hidden. Both check
            // steps return without moving while the term box is unchecked.
            switch (currentStep) {
                case Start:
                    showStep(DeleteStep.Check_Conditions);
                    break;
                case Check_Conditions:
                    if (!termView.isTermIvClicked()) {
                        return;
                    }
                    showStep(DeleteStep.Check_Protocol);
                    break;
                case Check_Protocol:
                    if (!termView.isTermIvClicked()) {
                        return;
                    }
                    showStep(DeleteStep.Check_Hesitation_Period);
                    break;
                case Open_Protocol:
                    showStep(DeleteStep.Check_Protocol);
                    break;
                case Check_Hesitation_Period:
                    showStep(DeleteStep.Cancel);
                    break;
                case Recover:
                    // Recovery sends type 2, the same call the confirm button uses with type 1.
                    requestAccountDelete(2);
                    break;
                default:
                    break;
            }
        } else if (positiveButton == v) {
            requestAccountDelete(1);
        }
    }

    /**
     * Shows the loading view and dismisses it on every callback. The type picks the success and
     * failure toasts, and on success it is passed to switchAccountState. On error the dialog stays
     * on the current step.
     */
    private void requestAccountDelete(final int type) {
        showLoading();
        LoginControl.doAccountDelete(mCtx, type, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                dialog.switchAccountState(type);
                CustomLog.Toast(mCtx, type == 1 ? R.string.vsdk_user_account_delete_request_success : R.string.vsdk_user_account_delete_recover_success);
            }

            @Override
            public void onError(ErrorInfo error) {
                dismissLoading();
                CustomLog.Toast(mCtx, type == 1 ? R.string.vsdk_user_account_delete_request_fail : R.string.vsdk_user_account_delete_recover_fail);
            }

            @Override
            public void onCancel() {
                dismissLoading();
            }
        });
    }

    /**
     * The order of the constants is not the order of the flow. Open_Protocol is only a side page
     * of Check_Protocol, and Recover is used only as a starting step.
     */
    public enum DeleteStep {
        /**
         * 开始
         */
        Start,
        /**
         * 阅读注销条件
         */
        Check_Conditions,
        /**
         * 阅读注销协议
         */
        Check_Protocol,
        /**
         * 打开注销协议
         */
        Open_Protocol,
        /**
         * 确定注销冷静期
         */
        Check_Hesitation_Period,
        /**
         * 输入取消注销
         */
        Cancel,
        /**
         * 恢复账号
         */
        Recover
    }
}
