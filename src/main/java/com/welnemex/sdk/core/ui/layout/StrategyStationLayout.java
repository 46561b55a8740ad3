/*
 * Shows a strategy browser in a dialog with three linked lists: menu entries, a row of tabs for
 * the chosen entry, and the task details of the chosen tab. A menu entry of type "jump" instead
 * loads its URL in a WebView. tabTaskList and taskDetailList are the same list objects the tab and
 * task adapters display, so they are changed in place with clear and addAll, and the adapters are
 * notified afterwards. A task list fetched for a menu entry is stored on that entry and reused on
 * later clicks. Completion flags come from a status request started in restoreState and are
 * applied by refreshTaskCompletion, so initView must build all adapters before restoreState runs.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.component.adapter.StrategyStationMenuItemAdapter;
import com.welnemex.sdk.core.component.adapter.StrategyStationTabItemAdapter;
import com.welnemex.sdk.core.component.adapter.StrategyStationTaskItemAdapter;
import com.welnemex.sdk.core.control.LogReportControl;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.control.StrategyStationControl;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.data.info.StrategyInitInfo;
import com.welnemex.sdk.core.data.info.StrategyStationMenuInfo;
import com.welnemex.sdk.core.data.info.StrategyStationTaskInfo;
import com.welnemex.sdk.core.ui.dialog.DialogState;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.OrderInfo;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

/**
 * Strategy Station 界面，展示攻略菜单及详情
 */
public class StrategyStationLayout extends BaseLayout {


    private static final String TAG = "StrategyStationLayout";
    /**
     * Hosting dialog; it provides the content view, the view lookups, closeDialog and the activity
     * used to reach the UI thread.
     */
    private final DialogState dialog;
    private RecyclerView menuRecycler;
    private StrategyStationMenuItemAdapter menuAdapter;

    private RecyclerView tabRecycler;
    private StrategyStationTabItemAdapter tabAdapter;

    private RecyclerView taskRecycler;
    private StrategyStationTaskItemAdapter taskAdapter;

    private ImageView closeButton;
    private RelativeLayout bgLayout;
    private LinearLayout taskContentLayout;
    private WebView webView;

    private String entryTag;
    /**
     * Menu entries from the caller, shared with the menu adapter. The entries also act as a cache,
     * since a fetched task list is stored back on its entry. restoreState reads index 0, so the
     * list must hold at least one entry.
     */
    private List<StrategyStationMenuInfo> menuList = new ArrayList<>();

    /**
     * Tabs of the selected menu entry; this is the same list object as the tab adapter's data.
     */
    private List<StrategyStationTaskInfo> tabTaskList = new ArrayList<>();
    /**
     * Details of the selected tab. It is replaced in initView before the task adapter is built and
     * afterwards only changed in place, so the adapter keeps seeing it.
     */
    private List<StrategyStationTaskInfo.StrategyStationTaskDetail> taskDetailList = new ArrayList<>();

    /**
     * Latest completion statuses from updateTaskStatus. It stays empty until that request
     * succeeds, and while it is empty refreshTaskCompletion changes no flags.
     */
    private List<StrategyStationTaskInfo> taskStatusList = new ArrayList<>();



    /**
     * Receives the label of a task whose label type is "game". It may be null, in which case such
     * clicks only report and close.
     */
    private ISDK.JumpTaskIdListener jumpTaskIdListener;

    public StrategyStationLayout(DialogState dialog, Activity activity, String entryTag, List<StrategyStationMenuInfo> menuList, ISDK.JumpTaskIdListener jumpTaskIdListener) {
        super(activity);
        this.dialog = dialog;
        this.entryTag = entryTag;
        this.menuList = menuList;
        this.jumpTaskIdListener = jumpTaskIdListener;
    }

    @Override
    protected void initView() {
        //根据不同的横竖屏切换不同布局
        if (mGameAct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            //横屏
            dialog.setContentView(R.layout.vsdk_layout_strategy_station);
        }else {
            //竖屏
            dialog.setContentView(R.layout.vsdk_layout_strategy_station_p);
        }

        closeButton = dialog.findViewById(R.id.layout_strategy_station_close_iv);
        closeButton.setOnClickListener(this);

        bgLayout = dialog.findViewById(R.id.layout_strategy_station_ll);
        taskContentLayout = dialog.findViewById(R.id.layout_strategy_station_task_content_ll);
        webView = dialog.findViewById(R.id.layout_strategy_station_webview);
        // With a plain WebViewClient set, followed links load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());

        // 获取左边菜单的RecyclerView对象
        menuRecycler = dialog.findViewById(R.id.layout_strategy_station_menu_lv);
        menuAdapter = new StrategyStationMenuItemAdapter(dialog, this.mGameAct, menuList);
        menuAdapter.setItemClickListener(new StrategyStationMenuItemAdapter.OnItemClickListener() {
            @Override
            public void onSelectedItemClicked(final int position) {
                // Report type "1" is used for menu clicks, "2" for tab clicks and "3" for task
                // clicks. Empty strings fill the ids that a level does not have.
                reportMenuClick("1", menuList.get(position).getStrategyId(), "", "");
                if(menuList.get(position).getType().equals("jump")){
                    taskContentLayout.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    webView.loadUrl(menuList.get(position).getUrl());
                }else{
                    webView.setVisibility(View.GONE);
                    taskContentLayout.setVisibility(View.VISIBLE);


                    // Cached branch: the entry's stored list is copied into the tabs and the first
                    // tab's details are shown, so an entry with tabs A and B shows A's details. An
                    // empty stored list clears both panels.
                    if(menuList.get(position).getTaskInfoList() != null){
                        List<StrategyStationTaskInfo> taskInfoList = menuList.get(position).getTaskInfoList();
                        tabTaskList.clear();
                        taskDetailList.clear();
                        if(taskInfoList.size() > 0) {
                            tabTaskList.addAll(taskInfoList);
                            if(taskInfoList.get(0) != null) {
                                taskDetailList.addAll(taskInfoList.get(0).getList());
                            }
                        }

                        tabAdapter.resetPosition();
                        tabAdapter.notifyDataSetChanged();
                        taskAdapter.notifyDataSetChanged();
                    }else{
                        // On the first visit the tabs are fetched by strategy id. Nothing changes
                        // on screen until onSuccess, and an error or cancellation leaves the
                        // previous content showing.
                        StrategyStationControl.getTaskList(mGameAct, menuList.get(position).getStrategyId(), new ISDK.Callback<List<StrategyStationTaskInfo>>() {
                            @Override
                            public void onSuccess(List<StrategyStationTaskInfo> response) {

                                if(response != null){

                                    // Stored back on the entry, so the next click on it takes the
                                    // cached branch above without a request.
                                    menuList.get(position).setTaskInfoList(response);

                                    tabTaskList.clear();
                                    taskDetailList.clear();
                                    if(response.size() > 0) {
                                        tabTaskList.addAll(response);
                                        if(response.get(0) != null) {
                                            taskDetailList.addAll(response.get(0).getList());
                                        }
                                    }

                                    tabAdapter.resetPosition();
                                    tabAdapter.notifyDataSetChanged();

                                    // Applies the completion flags to the new details, then
                                    // notifies the task adapter on the UI thread.
                                    refreshTaskCompletion();
                                }
                            }

                            @Override
                            public void onError(ErrorInfo error) {

                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }

                }

            }
        });
        // The menu runs vertically in landscape and horizontally in portrait, matching the two
        // layouts chosen above.
        menuRecycler.setLayoutManager(new LinearLayoutManager(mGameAct, (mGameAct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false));
        menuRecycler.setAdapter(menuAdapter);
        menuRecycler.setItemAnimator(new DefaultItemAnimator());

        // 获取中间一行的RecyclerView对象
        tabRecycler = dialog.findViewById(R.id.layout_strategy_station_tab_lv);
        tabAdapter = new StrategyStationTabItemAdapter(dialog, this.mGameAct, tabTaskList);
        tabAdapter.setItemClickListener(new StrategyStationTabItemAdapter.OnItemClickListener() {
            @Override
            public void onSelectedItemClicked(final int position) {
                // A tab click swaps in that tab's details in place and reapplies the completion
                // flags. The report finds the owning menu entry through the menu adapter's
                // selected position.
                taskDetailList.clear();
                taskDetailList.addAll(tabTaskList.get(position).getList());
                refreshTaskCompletion();

                reportMenuClick("2", menuList.get(menuAdapter.getSelectPosition()).getStrategyId(), tabTaskList.get(position).getId(), "");

            }
        });
        tabRecycler.setLayoutManager(new LinearLayoutManager(mGameAct, LinearLayoutManager.HORIZONTAL, false));
        tabRecycler.setAdapter(tabAdapter);
        tabRecycler.setItemAnimator(new DefaultItemAnimator());

        // 获取右边详情的RecyclerView对象
        taskDetailList = new ArrayList<>();
        taskRecycler = dialog.findViewById(R.id.layout_strategy_station_task_lv);
        taskAdapter = new StrategyStationTaskItemAdapter(mGameAct, taskDetailList);
        taskAdapter.setItemClickListener(new StrategyStationTaskItemAdapter.OnItemClickListener() {
            @Override
            public void onSelectedItemClicked(StrategyStationTaskInfo.StrategyStationTaskDetail taskInfo) {
                // A null detail or an empty label type closes the dialog without a report.
                // Otherwise "game" passes the label to jumpTaskIdListener, and "pay" starts the
                // payment check when both the detail id and the label are present. Every such
                // click, whatever its label type, is reported as type "3" and then closes the
                // dialog.
                if(taskInfo != null && !TextUtils.isEmpty(taskInfo.getLabelType())){
                    if(taskInfo.getLabelType().equals("game")){
                        //跳游
                        if(jumpTaskIdListener != null){
                            jumpTaskIdListener.getTaskId(taskInfo.getLabel());
                        }
                    }
                    if(taskInfo.getLabelType().equals("pay")){
                        //跳付款面板
                        if(!TextUtils.isEmpty(taskInfo.getStrategyClassDetailId()) && !TextUtils.isEmpty(taskInfo.getLabel())){
                            startTaskPayment(taskInfo);
                        }
                    }

                    reportTaskItemClick(taskInfo);

                    // The dialog closes at once; the payment check and the order in
                    // startTaskPayment run asynchronously and are not waited for.
                    dialog.closeDialog();
                }else{
                    dialog.closeDialog();
                }
            }
        });
        taskRecycler.setLayoutManager(new LinearLayoutManager(mGameAct));
        taskRecycler.setAdapter(taskAdapter);
        taskRecycler.setItemAnimator(new DefaultItemAnimator());


        // Runs last because restoreState notifies tabAdapter and refreshTaskCompletion uses
        // taskAdapter.
        restoreState();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void saveState() {

    }

    // 将各个View上要显示的数据绑定到相应的View上显示
    @Override
    protected void restoreState() {

        // A background image file from StrategyInitInfo takes priority; without one, an
        // orientation-specific drawable is used. The close button below follows the same rule.
        if(StrategyInitInfo.getInstance().getBgFile() != null && !TextUtils.isEmpty(StrategyInitInfo.getInstance().getBgFile().getAbsolutePath())){
            bgLayout.setBackground(Drawable.createFromPath(StrategyInitInfo.getInstance().getBgFile().getAbsolutePath()));
        }else{
            int bg = (mGameAct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? R.drawable.vsdk_strategy_station_bg : R.drawable.vsdk_strategy_station_bg_p;
            bgLayout.setBackgroundResource(bg);
        }

        if(StrategyInitInfo.getInstance().getCloseFile() != null && !TextUtils.isEmpty(StrategyInitInfo.getInstance().getCloseFile().getAbsolutePath())){
            closeButton.setBackground(Drawable.createFromPath(StrategyInitInfo.getInstance().getCloseFile().getAbsolutePath()));
        }else{
            int close = (mGameAct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? R.drawable.vsdk_strategy_station_close : R.drawable.vsdk_strategy_station_close_p;
            closeButton.setBackgroundResource(close);
        }


        //默认打开第一项内容
        if(menuList.get(0).getType().equals("jump")){
            // Opens the first menu entry as if it were selected, without reporting a click.
            taskContentLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(menuList.get(0).getUrl());
        }else{
            webView.setVisibility(View.GONE);
            taskContentLayout.setVisibility(View.VISIBLE);
        }

        // Only a task list already cached on the first entry fills the tabs here. No request is
        // made, so an entry without one shows empty panels until it is clicked.
        if (null != menuList.get(0).getTaskInfoList()) {
            tabTaskList.clear();
            tabTaskList.addAll(menuList.get(0).getTaskInfoList());
            BlackLog.showLogD("StrategyStationLayout", "getTaskList called~response:" + tabTaskList.size());
            if (null == tabTaskList) {
                tabTaskList = new ArrayList<>();
            }
            tabAdapter.notifyDataSetChanged();
        }


        if(tabTaskList != null && tabTaskList.size() > 0) {
            // Appends the first tab's details. taskDetailList has been empty since initView, so
            // this is the initial fill.
            taskDetailList.addAll(tabTaskList.get(0).getList());
        }

        if (null == taskDetailList) {
            taskDetailList = new ArrayList<>();
        }


        // The status request runs once per restoreState. onSuccess keeps the response for later
        // refreshes and applies it to the details showing at that moment.
        StrategyStationControl.updateTaskStatus( new ISDK.Callback<List<StrategyStationTaskInfo>>() {


            @Override
            public void onSuccess(List<StrategyStationTaskInfo> response) {

                BlackLog.showLogD("updateTaskStatus: onSuccess" + response.size());

                taskStatusList = response;
                refreshTaskCompletion();
            }

            @Override
            public void onError(ErrorInfo error) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onClick(View v) {
        // The close button is the only view this layout registers for clicks.
        if (closeButton == v) {
            dialog.closeDialog();
        }
    }

    @Override
    public void onPresentError(int flag, ErrorInfo error) {

    }

    @Override
    public void onPresentSuccess(int flag, BaseEntity.Response response) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * 上报策略站点击
     * @param taskInfo
     */
    private void reportTaskItemClick(StrategyStationTaskInfo.StrategyStationTaskDetail taskInfo){
        // A task click reports all three ids taken from the detail itself.
        BlackLog.showLogD(TAG, "openStation reportItemClick:" + taskInfo.getStrategyId());
        BlackLog.showLogD(TAG, "openStation reportItemClick:" + taskInfo.getStrategyClassId());

        reportMenuClick("3", taskInfo.getStrategyId(), taskInfo.getStrategyClassId(), taskInfo.getStrategyClassDetailId());
    }

    private void reportMenuClick(String type, String strategyId, String strategyClassId, String strategyClassDetailId){
        BlackLog.showLogD(TAG, "openStation reportMenuClick: type:" + type);
        BlackLog.showLogD(TAG, "openStation reportMenuClick: strategyId:" + strategyId);
        BlackLog.showLogD(TAG, "openStation reportMenuClick: strategyClassId:" + strategyClassId);
        BlackLog.showLogD(TAG, "openStation reportMenuClick: strategyClassDetailsId:" + strategyClassDetailId);
        LogReportControl.reportStrategyMenuClick(mGameAct, type, strategyId, strategyClassId, strategyClassDetailId);
    }

    /**
     * 更新任务完成状态
     */
    private void refreshTaskCompletion() {

        // For each status entry, every detail whose label equals the status id is marked completed
        // when the status is "1" and not completed otherwise. For example, status {id "T7", status
        // "0"} clears the flag on a detail labelled "T7", while details with no matching id keep
        // their current flag.
        if(taskStatusList != null && taskStatusList.size() > 0){
            for (StrategyStationTaskInfo taskStatusInfo : taskStatusList) {
                for (StrategyStationTaskInfo.StrategyStationTaskDetail item : taskDetailList) {
                    if (taskStatusInfo.getId().equals(item.getLabel())) {
                        item.setCompleted(taskStatusInfo.getStatus().equals("1"));
                    }
                }
            }
        }


        if (null != taskAdapter) {
            // runOnUiThread runs the action at once on the UI thread and posts it otherwise, so
            // this method can be called from request callbacks.
            dialog.superActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    taskAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Payment starts only after checkStrategyPayLimit succeeds; its error and cancel paths do
     * nothing.
     */
    private void startTaskPayment(final StrategyStationTaskInfo.StrategyStationTaskDetail detail) {
        StrategyStationControl.checkStrategyPayLimit(mCtx, detail.getStrategyId(), detail.getStrategyClassDetailId(), new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String response) {
                OrderInfo orderInfo = new OrderInfo();
                // The amount and role level are parsed from strings: "4.99" gives 4.99 and "35"
                // gives 35, while non-numeric text throws NumberFormatException.
                // Currency.getInstance needs an ISO 4217 code such as "USD" and throws
                // IllegalArgumentException for any other value.
                orderInfo.setAmount(Double.parseDouble(detail.getAmount()));
                orderInfo.setGoodsId(detail.getGoodsId());
                orderInfo.setGoodsName(detail.getGoodsName());
                orderInfo.setProductId(detail.getProductId());
                orderInfo.setProductName(detail.getProductName());
                orderInfo.setCurrency(Currency.getInstance(detail.getAmountType()));
                // Server and role fields are read from the GameRoleInfo singleton when the check
                // succeeds.
                orderInfo.setServerId(GameRoleInfo.getInstance().getServerId());
                orderInfo.setServerName(GameRoleInfo.getInstance().getServerName());
                orderInfo.setRoleId(GameRoleInfo.getInstance().getRoleId());
                orderInfo.setRoleName(GameRoleInfo.getInstance().getRoleName());
                orderInfo.setRoleLevel(Integer.parseInt(GameRoleInfo.getInstance().getRoleLevel()));
              // The order request runs on a new thread. On success the created order is reported
              // together with the clicked detail; errors and cancellation are ignored.
              Thread jumpPayTaskThread  =  new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RechargeControl.starJumpPayTask(orderInfo, new ISDK.Callback<IabOrderInfo>() {
                            @Override
                            public void onSuccess(IabOrderInfo response) {
                                LogReportControl.reportStrategyPayOrder(mCtx, response, detail);
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                });

                jumpPayTaskThread.start();
            }

            @Override
            public void onError(ErrorInfo error) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

}
