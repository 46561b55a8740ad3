/*
 * Shows the security questions as a one-column list inside a PromptDialog and reports the user's
 * choice through the callback. initView builds everything on the dialog passed in, so that dialog
 * must exist before the layout is initialised. The list rows are the question texts in the same
 * order as the questions list, which is what lets a clicked row position map straight back to its
 * question object. Either a pick or the close button dismisses the dialog before the callback is
 * told.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.data.info.SecurityQuestionInfo;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.frame.ISDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Scroll list of the security questions; the picked question goes to the callback (onSuccess),
 * closing the list without a pick gives onCancel.
 */
public class SecurityQuestionLayout2 extends BaseLayout implements AdapterView.OnItemClickListener {

    private final PromptDialog dialog;
    private final List<SecurityQuestionInfo.SecurityQuestionData> questions;
    private final ISDK.Callback<SecurityQuestionInfo.SecurityQuestionData> callback;
    private ImageView closeButton;

    public SecurityQuestionLayout2(PromptDialog dialog, Activity activity, ArrayList<SecurityQuestionInfo.SecurityQuestionData> questions, ISDK.Callback<SecurityQuestionInfo.SecurityQuestionData> callback) {
        super(activity);
        this.dialog = dialog;
        // A null list becomes an empty one, so the loop in initView and the adapter simply show
        // zero rows.
        this.questions = questions != null ? questions : new ArrayList<>();
        this.callback = callback;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        dialog.setContentView(R.layout.vsdk_layout_scroll_select);
        TextView titleText = dialog.findViewById(R.id.layout_scroll_select_title_tv);
        titleText.setText(R.string.vsdk_security_question_title);
        closeButton = dialog.findViewById(R.id.layout_scroll_select_close_iv);
        closeButton.setOnClickListener(this);

        // Texts are added in list order, so row i always stands for questions.get(i); with
        // questions [A, B, C], tapping the second row hands B to onSuccess.
        List<String> texts = new ArrayList<>();
        for (SecurityQuestionInfo.SecurityQuestionData question : questions) {
            texts.add(question.getQuestionContent());
        }
        ListView listView = dialog.findViewById(R.id.layout_scroll_select_lv);
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, texts));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is already dismissed when onSuccess runs, whatever the callback does next.
        dialog.dismissSafely();
        // With no callback, a pick only closes the list.
        if (callback != null) {
            callback.onSuccess(questions.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon reacts; any other view routed here is ignored.
        if (v == closeButton) {
            dialog.dismissSafely();
            if (callback != null) {
                callback.onCancel();
            }
        }
    }

    @Override
    protected void saveState() {
    }

    @Override
    protected void onLoadingDialogCancel() {
    }
}
