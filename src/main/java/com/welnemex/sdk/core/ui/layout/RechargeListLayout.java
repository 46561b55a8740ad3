/*
 * Fills a recharge dialog with a list of recharge items and a history panel that takes its place
 * in the same dialog. initView picks a landscape or portrait layout from the current orientation,
 * finds the views and gives each of the two RecyclerViews its own adapter. onClick switches
 * panels: the history entry hides the item list and fetches history, and the close button either
 * goes back from history to the list or dismisses the dialog. The presenter, lifecycle, error and
 * state hooks are left empty.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.component.adapter.RechargeHistoryItemAdapter;
import com.welnemex.sdk.core.component.adapter.RechargeItemAdapter;
import com.welnemex.sdk.core.control.ThirdRechargeControl;
import com.welnemex.sdk.core.data.info.ThirdRechargeInfo;
import com.welnemex.sdk.core.ui.dialog.RechargeWebDialog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;

/**
 * @Description: 充值列表的页面
 */
public class RechargeListLayout extends BaseLayout {

    private static final String TAG = "ThirdRechargeListLayout";
    /**
     * Static, so the panel state is shared by every instance of this class and outlives any one
     * dialog; onClick reads it to decide what the close button does.
     */
    private static boolean showingHistory = false;

    private final RechargeWebDialog dialog;

    //充值列表控件
    private RecyclerView rechargeList;

    /**
     * Items for the main list; a null list from the constructor is replaced by an empty one in
     * initView.
     */
    private ArrayList<ThirdRechargeInfo.RechargeItem> rechargeItems;

    //充值历史内容
    private RechargeHistoryItemAdapter historyAdapter;
    private RelativeLayout historyEntry;
    private LinearLayout historyContent;
    private RecyclerView historyList;
    private ArrayList<ThirdRechargeInfo.RechargeItem> historyItems;

    private ImageView closeButton;
    private TextView titleText;
    private RelativeLayout listRoot;



    public RechargeListLayout(
        RechargeWebDialog dialog,
        ArrayList<ThirdRechargeInfo.RechargeItem> items,
        Activity act
    ) {
        super(act);

        this.dialog = dialog;
        this.rechargeItems = items;
    }

    @Override
    protected void initView() {
        // The same id lookups run for either orientation, so both layouts must contain every id
        // used below.
        if (mGameAct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog.setContentView(R.layout.vsdk_layout_recharge_list_landscape);
        } else {
            dialog.setContentView(R.layout.vsdk_layout_recharge_list);
        }
        listRoot = dialog.findViewById(R.id.layout_recharge_list_ll);
        historyContent = dialog.findViewById(R.id.layout_recharge_history_content_ll);
        historyEntry = dialog.findViewById(R.id.layout_recharge_list_history_rl);
        titleText = dialog.findViewById(R.id.layout_recharge_list_title_tv);
        historyEntry.setOnClickListener(this);

        //关闭按钮
        closeButton = dialog.findViewById(R.id.layout_recharge_list_close_iv);
        closeButton.setOnClickListener(this);

        if (rechargeItems == null) {
            rechargeItems = new ArrayList<>();
        }

        // On the first initView historyItems is still null, so the panel always starts with a
        // fresh empty list; rows appear only after a history fetch returns.
        if (null == historyItems || null == ThirdRechargeInfo.getInstance().getRechargeHistory()) {
            historyItems = new ArrayList<>();
        }

        rechargeList = dialog.findViewById(R.id.layout_recharge_list_lv);
        RechargeItemAdapter adapter = new RechargeItemAdapter(dialog, mGameAct, rechargeItems);
        rechargeList.setLayoutManager(new LinearLayoutManager(mGameAct));
        rechargeList.setAdapter(adapter);
        rechargeList.setItemAnimator(new DefaultItemAnimator());

        historyList = dialog.findViewById(R.id.layout_recharge_history_list_lv);
        historyAdapter = new RechargeHistoryItemAdapter(dialog, mGameAct, historyItems);
        historyList.setLayoutManager(new LinearLayoutManager(mGameAct));
        historyList.setAdapter(historyAdapter);
        historyList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * This layout has no presenter, so there is nothing to attach here, and the presenter
     * callbacks, lifecycle hooks and state saving below do nothing.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onPresentError(int request, ErrorInfo error) {

    }

    @Override
    public void onPresentSuccess(int request, BaseEntity.Response response) {

    }

    @Override
    protected void restoreState() {

    }

    @Override
    protected void saveState() {

    }

    /**
     * 点击处理
     */
    @Override
    public void onClick(View v) {
        // Closing takes two steps while history is showing: the first tap only brings back the
        // item list, its title and the history entry, and a second tap dismisses.
        if (closeButton == v) {

            //如果是在历史界面，需要关闭历史界面显示充值Item
            if (showingHistory) {
                historyEntry.setVisibility(View.VISIBLE);
                titleText.setText(R.string.vsdk_float_menu_third_recharge_list);
                rechargeList.setVisibility(View.VISIBLE);
                historyContent.setVisibility(View.GONE);
                showingHistory = false;
            } else {
                //关闭充值列表弹窗
                listRoot.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                }, 200);
            }

        } else if (historyEntry == v) {
            //如果是查看历史充值的按钮
            showingHistory = true;
            // The panel switches at once, before the fetch starts, so it shows whatever history
            // rows it already holds until new data arrives.
            historyEntry.setVisibility(View.GONE);
            titleText.setText(R.string.vsdk_float_menu_third_recharge_history_list);
            rechargeList.setVisibility(View.GONE);
            historyContent.setVisibility(View.VISIBLE);

            // Every history open fetches again, and the results replace the entries already
            // listed.
            ThirdRechargeControl.getThirdRechargeHistory(mCtx, new ISDK.Callback<ArrayList<ThirdRechargeInfo.RechargeItem>>() {
                @Override
                public void onSuccess(final ArrayList<ThirdRechargeInfo.RechargeItem> data) {

                    // A null result leaves the panel unchanged; any non-null list, even an empty
                    // one, replaces every row.
                    if (data != null) {
                        // The list and adapter are changed on the UI thread, as RecyclerView
                        // updates require; historyItems is the same list object handed to the
                        // adapter in initView, so it is cleared and refilled in place rather than
                        // reassigned.
                        mGameAct.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                historyItems.clear();
                                historyItems.addAll(data);
                                if (null != historyAdapter) {
                                    historyAdapter.notifyDataSetChanged();
                                }
                            }
                        });

                    }
                }

                // Cancellation and errors leave the history panel on whatever rows it already had
                // and show nothing to the user.
                @Override
                public void onCancel() {
                    //不处理

                }

                @Override
                public void onError(ErrorInfo error) {
                    //不处理
                }
            });
        }
    }
}
