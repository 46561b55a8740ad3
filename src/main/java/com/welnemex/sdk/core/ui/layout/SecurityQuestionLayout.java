/*
 * Shows up to three security-question slots, each filled by picking from a PromptDialog list. It
 * serves two cases: binding questions from the user center, or checking the bound ones before a
 * password change. sourceType picks the mode: USER_CENTER shows the third slot and offers every
 * question, while any other value hides it and offers only questions whose ids the user has bound.
 * Each pick is stored by slot index and removed from the list offered to the other slots. Confirm
 * checks the answers, encodes the picks as Base64 JSON and calls the bind or check request.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.black.tools.algorithm.Base64;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.component.present.UserPresent;
import com.welnemex.sdk.core.control.LoginControl;
import com.welnemex.sdk.core.data.entity.AuthAccountEntity;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.data.info.SecurityQuestionInfo;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.ui.widget.LoadingView;
import com.welnemex.sdk.core.util.CustomToast;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密保问题 视图
 */
public class SecurityQuestionLayout extends BaseLayout {

    /**
     * Only USER_CENTER is ever compared against sourceType; any other value takes the verify path.
     */
    public static final String USER_CENTER = "user_center";
    public static final String CHANGE_PASS = "change_pass";

    /**
     * Static, so it is shared by all instances. It is set just before a picker opens and read in
     * questionCallback to decide which slot receives the pick.
     */
    private static int currentQuestionSlot = 0; // 用来标识哪一个TextView选中的问题
    /**
     * Static, and every constructor overwrites it, so the most recently built instance sets the
     * mode seen by all of them.
     */
    private static String sourceType = "";//来源 用来判断当前密保问题流程是属于用户中心绑定密保 还是 修改密码确认密保

    /**
     * availableQuestions is the pool for the current mode, selectableQuestions is that pool minus
     * the current picks, and selectedQuestions maps slot index 0 to 2 to the picked question.
     */
    private ArrayList<SecurityQuestionInfo.SecurityQuestionData> availableQuestions; // 可用问题列表
    private ArrayList<SecurityQuestionInfo.SecurityQuestionData> selectableQuestions; // 可选问题列表
    private HashMap<Integer, SecurityQuestionInfo.SecurityQuestionData> selectedQuestions; // 选中的问题

    private ImageView closeButton;
    private EditText firstAnswerInput; // 输入第一个回答
    private EditText secondAnswerInput; // 输入第二个回答
    private EditText thirdAnswerInput; // 输入第三个回答
    private LinearLayout firstQuestionLayout;
    private LinearLayout secondQuestionLayout;
    private LinearLayout thirdContentLayout;
    private LinearLayout thirdQuestionLayout;
    private TextView firstQuestionText; // 第一个密保问题
    private TextView secondQuestionText; // 第二个密保问题
    private TextView thirdQuestionText; // 第三个密保问题
    private Button confirmButton;
    private UserPresent userPresent;

    private final LayoutDialog dialog;

    public SecurityQuestionLayout(LayoutDialog dialog, Activity context, String source_type) {
        super(context);

        availableQuestions = new ArrayList<>();
        selectableQuestions = new ArrayList<>();
        selectedQuestions = new HashMap<>();

        this.dialog = dialog;
        // The mode goes into the static field, not a per-instance one.
        sourceType = source_type;
    }

    @Override
    protected void initPresenter() {
        // An existing presenter is reused; attachView runs on every call.
        if (null == userPresent) {
            userPresent = new UserPresent(mCtx, false);
        }
        userPresent.attachView(this);
    }

    @Override
    public void onPresentError(int action, ErrorInfo error) {}

    @Override
    public void onPresentSuccess(int action, BaseEntity.Response response) {}

    @Override
    protected void saveState() {}

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_secury_question);
        // 关闭按钮
        closeButton = dialog.findViewById(R.id.iv_close);
        //密保问题1
        firstQuestionLayout = dialog.findViewById(R.id.layout_security_question_first_ll);
        firstQuestionText = dialog.findViewById(R.id.layout_security_question_first_tv);
        firstAnswerInput = dialog.findViewById(R.id.layout_security_question_first_answer_eiv);
        //密保问题2
        secondQuestionLayout = dialog.findViewById(R.id.layout_security_question_second_ll);
        secondQuestionText = dialog.findViewById(R.id.layout_security_question_second_tv);
        secondAnswerInput = dialog.findViewById(R.id.layout_security_question_second_answer_eiv);
        //密保问题3  包括 问题和 答案
        thirdContentLayout = dialog.findViewById(R.id.layout_security_question_third_content_ll);
        thirdQuestionLayout = dialog.findViewById(R.id.layout_security_question_third_ll);
        thirdQuestionText = dialog.findViewById(R.id.layout_security_question_third_tv);
        thirdAnswerInput = dialog.findViewById(R.id.layout_security_question_third_answer_eiv);
        // 确定按钮
        confirmButton = dialog.findViewById(R.id.layout_guest_uid_prompt_confirm_btn);

        // 点击事件监听
        closeButton.setOnClickListener(this);
        firstQuestionLayout.setOnClickListener(this);
        secondQuestionLayout.setOnClickListener(this);
        thirdQuestionLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        confirmButton.setOnTouchListener(this);

        // Runs last, because restoreState needs thirdContentLayout already looked up.
        restoreState();
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) { // 关闭按钮
            // The presenter is detached when the dialog is closed by hand.
            dialog.dismiss();
            userPresent.detachView(this);
        } else if (v == firstQuestionLayout) { // 第一个密保问题
            // The slot must be set before the picker opens, since the shared callback reads it
            // once a question is chosen.
            currentQuestionSlot = 0;
            PromptDialog.create(mGameAct).showSecurityQuestions(selectableQuestions, questionCallback).show();
        } else if (v == secondQuestionLayout) { // 第二个密保问题
            currentQuestionSlot = 1;
            PromptDialog.create(mGameAct).showSecurityQuestions(selectableQuestions, questionCallback).show();
        } else if (v == thirdQuestionLayout) { // 第三个密保问题
            currentQuestionSlot = 2;
            PromptDialog.create(mGameAct).showSecurityQuestions(selectableQuestions, questionCallback).show();
        } else if (v == confirmButton) { // 确认按钮
            submitAnswers();
        }
    }

    @Override
    protected void onLoadingDialogCancel() {
        // Cancels presenter task 1 when the loading dialog is cancelled.
        userPresent.cancelTask(1);
    }

    @Override
    protected void restoreState() {
        availableQuestions.addAll(SecurityQuestionInfo.getInstance().getQuestionList());

        if (sourceType.equals(USER_CENTER)) {
            //说明是用户中心绑定密保
            thirdContentLayout.setVisibility(View.VISIBLE);
        } else {
            thirdContentLayout.setVisibility(View.GONE);
            //说明是修改密码中 确认密保问题,只需要有绑定的密保问题即可
            availableQuestions.clear();
            List<String> bind_ids = SdkUserInfo.getInstance().getSecurityQuestionIds();
            List<SecurityQuestionInfo.SecurityQuestionData> items = SecurityQuestionInfo.getInstance().getQuestionList();
            // If either list is null it returns before selectableQuestions is filled, so the
            // pickers get an empty list.
            if(bind_ids == null || items == null){
                return;
            }
            // The result follows the order of the full question list, not the bound ids. For
            // example, a list [A,B,C] with bound ids [C,A] gives [A,C]. A duplicate id in bind_ids
            // adds its question twice.
            for (SecurityQuestionInfo.SecurityQuestionData item : items) {
                for (String id : bind_ids) {
                    if(item.getQuestionId().equals(id)){
                        availableQuestions.add(item);
                    }
                }
            }
        }
        selectableQuestions.addAll(availableQuestions);
    }

    // 确认按钮点击处理
    private void submitAnswers() {
        if (selectedQuestions.isEmpty()) {
            CustomToast.getInstance(mGameAct).showMsg("请先设置密保问题");
            return;
        }
        // Each slot needs both a picked question and a non-empty answer; the check stops at the
        // first slot that fails.
        if (TextUtils.isEmpty(firstAnswerInput.getText()) || selectedQuestions.get(0) == null) {
            CustomToast.getInstance(mGameAct).showMsg("请先设置第1个密保问题");
            return;
        }
        // The answer is written onto the picked question object itself, and it is read back from
        // there when building the JSON.
        selectedQuestions.get(0).setAnswer(firstAnswerInput.getText().toString());

        if (TextUtils.isEmpty(secondAnswerInput.getText()) || selectedQuestions.get(1) == null) {
            CustomToast.getInstance(mGameAct).showMsg("请先设置第2个密保问题");
            return;
        }
        selectedQuestions.get(1).setAnswer(secondAnswerInput.getText().toString());

        // The third slot is required only when binding, matching the hidden third row in verify
        // mode.
        if (sourceType.equals(USER_CENTER)) {
            if (TextUtils.isEmpty(thirdAnswerInput.getText()) || selectedQuestions.get(2) == null) {
                CustomToast.getInstance(mGameAct).showMsg("请先设置第3个密保问题");
                return;
            }
            selectedQuestions.get(2).setAnswer(thirdAnswerInput.getText().toString());
        }

        // 请求接口
        List<String> questionIds = new ArrayList<>();
        JSONArray questionInfo = new JSONArray();
        // Each picked question becomes an object with question_id, question_content and answer.
        // The ids are also kept so a successful bind can save them.
        for (Map.Entry<Integer, SecurityQuestionInfo.SecurityQuestionData> q : selectedQuestions.entrySet()) {
            BlackLog.showLogD("SecurityQuestionInfo selectMap:id::" + q.getValue().getQuestionId());
            BlackLog.showLogD("SecurityQuestionInfo selectMap:content::" + q.getValue().getQuestionContent());
            JSONObject object = new JSONObject();
            try {
                object.put("question_id", q.getValue().getQuestionId());
                object.put("question_content", q.getValue().getQuestionContent());
                object.put("answer", q.getValue().getAnswer());
                questionInfo.put(object);

                questionIds.add(q.getValue().getQuestionId());
            } catch (JSONException e) {
                // A JSONException is rethrown unchecked, which ends the submit.
                throw new RuntimeException(e);
            }
        }
        // 后端接口base64
        String content = Base64.encode(questionInfo.toString().getBytes());

        // Every callback branch below dismisses this loading view.
        LoadingView loadingView = new LoadingView(mGameAct, false);
        loadingView.show();
        if (sourceType.equals(USER_CENTER)) {
            LoginControl.bindSecurityQuestion(mCtx, content, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String msg) {
                    CustomToast.getInstance(mGameAct).showMsg(msg);
                    // Saving the ids lets a later verify-mode restoreState offer exactly these
                    // questions.
                    SdkUserInfo.getInstance().setSecurityQuestionIds(questionIds);
                    dialog.showRegister();
                    loadingView.dismiss();
                }

                @Override
                public void onCancel() {
                    loadingView.dismiss();
                }

                @Override
                public void onError(ErrorInfo error) {
                    loadingView.dismiss();
                    CustomToast.getInstance(mGameAct).showMsg(error.getMsg());
                }
            });
        } else {
            LoginControl.checkSecurityQuestion(mCtx, content, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String msg) {
                    loadingView.dismiss();
                    // A successful call can still carry a failed response; only isSuccess leads to
                    // the password screen.
                    AuthAccountEntity.CheckSecurityQuestionResponse response = new AuthAccountEntity.CheckSecurityQuestionResponse(msg);
                    if (response.isSuccess()) {
                        //保存修改密码的token
                        SdkUserInfo.getInstance().setChangePwdToken(response.getToken());
                        //跳转到 修改密码界面
                        mGameAct.runOnUiThread(() -> {
                            dialog.showChangePwd("change_bind_security", 1);
                        });
                    } else {
                        CustomToast.getInstance(mGameAct).showMsg(response.getErrorMsg());
                    }
                }

                @Override
                public void onCancel() {
                    loadingView.dismiss();
                }

                @Override
                public void onError(ErrorInfo error) {
                    loadingView.dismiss();
                    CustomToast.getInstance(mGameAct).showMsg(error.getMsg());
                }
            });
        }
    }

    /**
     * 有选中的密保问题 则刷新其他TextView的可选密保问题列表
     */
    public void refreshData() {
        // Rebuilds the offer list as available minus every current pick, matched with remove's
        // equals check. Example: available [A,B,C,D] with picks {0:A, 1:C} gives [B,D]. Picking
        // again for a slot replaces its map entry, so the old question comes back. With no picks
        // it returns early and keeps the current list.
        BlackLog.showLogD("SecurityQuestionInfo refreshData:" + selectedQuestions.size());
        if (selectedQuestions.isEmpty()) {
            return;
        }

        // 更新其他问题
        selectableQuestions = new ArrayList<>();
        selectableQuestions.addAll(availableQuestions);
        for (Map.Entry<Integer, SecurityQuestionInfo.SecurityQuestionData> q : selectedQuestions.entrySet()) {
            BlackLog.showLogD("SecurityQuestionInfo refreshData:" + q.getValue().getQuestionContent());
            selectableQuestions.remove(q.getValue());
        }
    }

    /**
     * 用来监听子界面 返回的值信息
     */
    private ISDK.Callback<SecurityQuestionInfo.SecurityQuestionData> questionCallback = new ISDK.Callback<SecurityQuestionInfo.SecurityQuestionData>() {
        @Override
        public void onSuccess(SecurityQuestionInfo.SecurityQuestionData data) {
            // currentQuestionSlot chooses which TextView shows the pick; a slot outside 0 to 2
            // updates no text but is still stored and still filtered out.
            switch (currentQuestionSlot) {
                case 0:
                    firstQuestionText.setText(data.getQuestionContent());
                    break;
                case 1:
                    secondQuestionText.setText(data.getQuestionContent());
                    break;
                case 2:
                    thirdQuestionText.setText(data.getQuestionContent());
                    break;
            }
            // 存储当前已选择的问题
            selectedQuestions.put(currentQuestionSlot, data);
            // 刷新数据
            refreshData();
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(ErrorInfo error) {

        }
    };
}
