/*
 * Builds the floating-ball dialog's content from an orientation-specific layout, fills the
 * integral (points) panel from server requests and arranges the menu entries into two rows. Each
 * menu item's visibility and red dot come from state values held by the FloatBallInfo singleton.
 * The order of items comes from its sort list. A main-looper Handler shared by the request
 * callbacks, a 60-second countdown runnable and an in-app broadcast receiver is the only path that
 * writes the point, sign-in and clear-countdown texts. initView must run before any click or
 * request, because it creates the handler, binds the views and registers the receiver; onDestroy
 * undoes the receiver and the handler.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.control.BulletinControl;
import com.welnemex.sdk.core.control.CustomerServiceControl;
import com.welnemex.sdk.core.control.FloatBallControl;
import com.welnemex.sdk.core.control.GamControl;
import com.welnemex.sdk.core.control.OpenUrlControl;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.control.SharedPreferencesControl;
import com.welnemex.sdk.core.control.StrategyStationControl;
import com.welnemex.sdk.core.control.ThirdRechargeControl;
import com.welnemex.sdk.core.data.entity.IntegralEntity;
import com.welnemex.sdk.core.data.info.FloatBallInfo;
import com.welnemex.sdk.core.data.info.GamInfo;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.IntegralDetailInfo;
import com.welnemex.sdk.core.data.info.IntegralInspectInfo;
import com.welnemex.sdk.core.data.info.IntegralStoreInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.ui.dialog.WebDialog;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.core.util.DateUtil;
import com.welnemex.sdk.core.util.ToastUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;

/**
 * @desc 悬浮球界面布局
 */
public class FloatBallLayout extends BaseLayout {
    /**
     * 个人中心菜单键
     */
    private static final String USER_CENTER_KEY = "user_center";
    /**
     * 游戏官网菜单键
     */
    private static final String GAME_WEBSITE_KEY = "game_website";
    /**
     * UG币菜单键
     */
    private static final String UG_COIN_KEY = "ug_coin";
    /**
     * Facebook菜单键
     */
    private static final String FACEBOOK_PAGE_KEY = "facebook_page";
    /**
     * 五星好评键
     */
    private static final String FIVESTAR_PRAISE_KEY = "fivestar_praise";
    /**
     * GAM礼包中心菜单键
     */
    private static final String GAM_GIFT_KEY = "gam_gift";
    /**
     * 客服中心显示菜单键
     */
    private static final String CUSTOMER_SERVICE_KEY = "customer_service";
    /**
     * 悬浮球隐藏菜单键
     */
    private static final String HIDE_FLOATBALL_KEY = "hide_floatball";
    /**
     * 游戏公告显示菜单键
     */
    private static final String NOTICE_KEY = "notice";
    /**
     * 游戏活动显示菜单键
     */
    private static final String GAME_EVENT_KEY = "game_event";
    /**
     * 红包菜单键
     */
    private static final String RED_BAG_KEY = "red_bag";
    /**
     * 游戏百科键
     */
    private static final String STRATEGY_KEY = "strategy";
    /**
     * 绑定账号键
     */
    private static final String USER_BIND_ACCOUNT_KEY = "user_bind_account";
    /**
     * 第三方充值键
     */
    private static final String THIRD_RECHARGE_KEY = "third_recharge";
    /**
     * 概率公示键，按钮事件直接打开链接
     */
    private static final String JUMP_LINK_KEY = "jump_link";
    /**
     * naver game
     */
    private static final String NAVER_GAME_KEY = "naver_game";
    /**
     * 注销账号键
     */
    private static final String ACCOUNT_DEL_KEY = "account_del";
    /**
     * 游戏悬浮窗，布局View对象
     */
    private com.welnemex.sdk.core.ui.dialog.FloatBallDialog floatBallDialog;
    /**
     * 悬浮球关闭按钮
     */
    private ImageView closeButton;
    /**
     * 个人中心菜单项布局
     */
    private LinearLayout userCenterLayout;
    /**
     * 个人中心菜单项红点
     */
    private ImageView userRedDot;
    /**
     * 游戏官网菜单项布局
     */
    private LinearLayout websiteLayout;
    /**
     * 游戏官网菜单项红点
     */
    private ImageView websiteRedDot;

    /**
     * GAM菜单项布局
     */
    private LinearLayout gamLayout;
    /**
     * GAM菜单项红点
     */
    private ImageView gamRedDot;

    /**
     * 客服中心菜单项布局
     */
    private LinearLayout feedbackLayout;

    /**
     * 客服中心菜单项红点
     */
    private ImageView feedbackRedDot;

    /**
     * 悬浮球隐藏菜单项布局
     */
    private LinearLayout hideLayout;

    /**
     * UG币菜单项布局
     */
    private LinearLayout ugCoinLayout;

    /**
     * UG币菜单项红点
     */
    private ImageView ugCoinRedDot;

    /**
     * 游戏公告菜单项布局
     */
    private LinearLayout bulletinLayout;

    /**
     * 游戏公告菜单项红点
     */
    private ImageView bulletinRedDot;

    /**
     * 悬浮球隐藏菜单项红点
     */
    private ImageView hideRedDot;

    /**
     * 游戏活动入口菜单项布局
     */
    private LinearLayout eventLayout;
    /**
     * 游戏活动菜单项红点
     */
    private ImageView eventRedDot;

    /**
     * 五星好评菜单项布局
     */
    private LinearLayout praiseLayout;
    /**
     * 五星好评菜单项红点
     */
    private ImageView praiseRedDot;

    /**
     * 红包菜单项布局
     */
    private LinearLayout redBagLayout;

    /**
     * 红包菜单项红点
     */
    private ImageView earningsRedDot;
    /**
     * facebook菜单项布局
     */
    private LinearLayout facebookLayout;
    /**
     * facebook菜单项红点
     */
    private ImageView facebookRedDot;
    /**
     * naver game菜单项布局
     */
    private LinearLayout naverGameLayout;
    /**
     * naver game菜单项红点
     */
    private ImageView naverGameRedDot;
    /**
     * 绑定账户
     */
    private LinearLayout bindAccountLayout;
    /**
     * 第三方充值
     */
    private LinearLayout thirdRechargeLayout;
    /**
     * 游戏百科
     */
    private LinearLayout strategyLayout;
    /**
     * 概率公示
     */
    private LinearLayout probabilityLayout;
    /**
     * 注销账号
     */
    private LinearLayout accountDelLayout;
    /**
     * 信息栏抽屉区域
     */
    private LinearLayout menuLayout;
    /**
     * 信息栏抽屉首行区域
     */
    private LinearLayout menuLayoutFirst;
    /**
     * 信息栏抽屉第二行区域
     */
    private LinearLayout menuLayoutTwo;
    /**
     * 滑动菜单对象
     */
    private HorizontalScrollView menuScrollView;

    //积分相关
    private int userPoint;
    /**
     * Help text from the integral info response; while it is empty, tapping the help icon does
     * nothing.
     */
    private String helpDescription;
    /**
     * Value from the latest info response, written to SharedPreferences under
     * "integral_hot_dot_time" when it differs from the stored one in lastHotDot.
     */
    private String hotDot;
    private String lastHotDot;
    /**
     * Shows the resource label, a colon and userPoint; it is rewritten only from the handler,
     * never directly by the request callbacks.
     */
    private TextView integralCountText;
    private TextView integralCountDownText;
    private ImageView integralHelpIcon;
    private LinearLayout integralDetailLayout;
    private ImageView integralDetailIcon;
    private LinearLayout integralSignInLayout;
    private ImageView integralSignInIcon;
    private TextView integralSignInText;
    private LinearLayout integralDoubleLayout;
    private ImageView integralDoubleIcon;
    private TextView integralDoubleText;
    private LinearLayout integralInspectLayout;
    private ImageView integralInspectIcon;
    private LinearLayout integralStoreLayout;
    private ImageView integralStoreIcon;

    /**
     * Created and registered once by registerUpdateReceiver, and unregistered and nulled in
     * onDestroy so that a later initView can register a new one.
     */
    private IntegralUpdateReceiver integralReceiver;

    /**
     * Holds whichever integral sub-dialog is open (help, detail, inspect or store);
     * hideFloatBallUntilDismissed attaches its dismiss listener, which sets this back to null.
     */
    private com.welnemex.sdk.core.ui.dialog.GiftDialog integralDialog;

    /**
     * These three lists hold the most recent successful response of their request and are passed
     * straight to the GiftDialog builders.
     */
    private ArrayList<IntegralDetailInfo> detailList;
    private ArrayList<IntegralInspectInfo> inspectList;
    private ArrayList<IntegralStoreInfo> storeList;
    /**
     * Reset to zero at the start of refreshMenuVisibility and incremented by countVisibleItem,
     * once for each menu item that ends up VISIBLE.
     */
    private int visibleMenuCount;
    /**
     * Upper limit on items in the first menu row: initView sets 8 for the landscape layout and 6
     * for portrait. layoutMenuItems sends any further items to the second row.
     */
    private int columnCount = 6;
    /**
     * Two-element pair {mode, amount}. Mode 0 selects the _hour format string and any other mode
     * the _minute string. The countdown runnable lowers amount by one per tick only when mode is
     * 1. The initial {1, 0} means nothing remains, so the countdown text stays hidden.
     */
    private Integer[] clearPointTime = {1, 0};
    /**
     * Same {mode, amount} pair for the sign-in cooldown, taken from DateUtil.getSignDownTime. It
     * is replaced whole after each info or sign response, and ticked down by the runnable only in
     * mode 1.
     */
    private Integer[] signDownTime = {1, 0};
    /**
     * True while the sign-in cooldown amount is above zero. A tap on sign-in then shows the
     * remaining time instead of sending a request, and the runnable clears it when the amount
     * reaches zero.
     */
    private boolean signCountingDown;
    /**
     * True when the server's pay time falls on the same day as its current time; drives the
     * double-points icon, its text and the toast shown on tap.
     */
    private boolean doublePointGot;

    /**
     * Rebuilt on every initView; requestIntegralInfo starts it and it then reposts itself every
     * REFRESH_INTERVAL_MS on the handler.
     */
    private Runnable countDownRunnable;
    /**
     * The three distinct message ids let handleMessage tell a full refresh (102), a post-sign
     * refresh (101) and a countdown-only refresh (103) apart.
     */
    private int signMessageId = 101;
    private int updatePointMessageId = 102;
    private int countDownMessageId = 103;
    /**
     * Bound to the main looper, so the texts are updated on the UI thread whichever thread
     * delivers the request callbacks. It is null before initView and after onDestroy.
     */
    private Handler handler;
    
    /**
     * Tick period of the countdown runnable: 60000 ms, so a minute-mode amount drops by one each
     * minute.
     */
    private static final int REFRESH_INTERVAL_MS = 60000;

    /**
     * Left empty: every request in this class passes its own ISDK.Callback to RequestControl, so
     * the presenter hooks below receive nothing here.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    public void onPresentError(int present_id, ErrorInfo errorInfo) {

    }

    @Override
    public void onPresentSuccess(int present_id, BaseEntity.Response info) {

    }

    private String logTag = "FloatBallNewLayout";

    /**
     * Keeps the host dialog, which owns the content view and is the source of every findViewById
     * call in initView.
     */
    public FloatBallLayout(com.welnemex.sdk.core.ui.dialog.FloatBallDialog floatBallDialog, Activity act) {
        super(act);
        this.floatBallDialog = floatBallDialog;
    }

    @Override
    protected void initView() {
        // Read once per initView call; it selects both the layout resource and columnCount below.
        int orientation = mGameAct.getResources().getConfiguration().orientation;

        if (handler == null) {
            // Created only while handler is null, so a repeated initView keeps the existing
            // handler. After onDestroy nulls it, the next initView builds a new one.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Full refresh after the info response or a broadcast deduction: point text,
                    // double-points state, clear countdown and, while the cooldown runs, the
                    // signed-in text. Each view is null-checked, because the info request can
                    // finish before the views are bound.
                    if (msg.what == updatePointMessageId) {
                        if (integralCountText != null) {
                            integralCountText.setText(mGameAct.getResources().getString(R.string.vsdk_integral_current_point) + ":" + userPoint);
                        }
                        if (integralDoubleText != null) {
                            if (doublePointGot) {
                                integralDoubleIcon.setBackgroundResource(R.drawable.vsdk_view_floatball_integral_not_double);
                                integralDoubleText.setText(R.string.vsdk_integral_sign_has_double);
                            } else {
                                integralDoubleIcon.setBackgroundResource(R.drawable.vsdk_view_floatball_integral_double);
                                integralDoubleText.setText(R.string.vsdk_integral_sign_double);
                            }
                        }

                        // The countdown is shown only while the amount is positive. For example,
                        // {0, 5} shows the hour string filled with "5", {1, 12} shows the minute
                        // string filled with "12", and {1, 0} hides the view.
                        if (integralCountDownText != null && clearPointTime[1] > 0) {
                            integralCountDownText.setVisibility(View.VISIBLE);
                            if (clearPointTime[0] == 0) {
                                integralCountDownText.setText(String.format(mGameAct.getResources().getString(R.string.vsdk_integral_point_clear_hour), "" + clearPointTime[1]));
                            } else {
                                integralCountDownText.setText(String.format(mGameAct.getResources().getString(R.string.vsdk_integral_point_clear_minute), "" + clearPointTime[1]));
                            }
                        } else if (integralCountDownText != null) {
                            integralCountDownText.setVisibility(View.GONE);
                        }

                        // Only the cooldown case is handled here; the sign-in label is never set
                        // back by this branch once the cooldown ends.
                        if (signCountingDown && integralSignInText != null) {
                            integralSignInText.setText(mGameAct.getResources().getString(R.string.vsdk_integral_has_sign));
                        }
                    }

                    // Sent after a sign request; it refreshes only the point total and the sign-in
                    // label.
                    if (msg.what == signMessageId) {
                        if (integralCountText != null) {
                            integralCountText.setText(mGameAct.getResources().getString(R.string.vsdk_integral_current_point) + ":" + userPoint);
                        }
                        if (integralSignInText != null) {
                            integralSignInText.setText(mGameAct.getResources().getString(R.string.vsdk_integral_has_sign));
                        }
                    } else if (msg.what == countDownMessageId) {
                        // Sent by each runnable tick; it repeats the countdown display rule of the
                        // full refresh and touches nothing else.
                        if (integralCountDownText != null && clearPointTime[1] > 0) {
                            integralCountDownText.setVisibility(View.VISIBLE);
                            if (clearPointTime[0] == 0) {
                                integralCountDownText.setText(String.format(mGameAct.getResources().getString(R.string.vsdk_integral_point_clear_hour), "" + clearPointTime[1]));
                            } else {
                                integralCountDownText.setText(String.format(mGameAct.getResources().getString(R.string.vsdk_integral_point_clear_minute), "" + clearPointTime[1]));
                            }
                        } else if (integralCountDownText != null) {
                            integralCountDownText.setVisibility(View.GONE);
                        }
                    }
                }
            };
        }

        // Each run ticks both countdowns, asks the handler to redraw the countdown text, then
        // schedules itself again 60 s later.
        countDownRunnable = new Runnable() {
            @Override
            public void run() {
                BlackLog.showLogD(logTag, " float mDownTimeRunnable");
                // Only minute-mode cooldowns are decremented. Reaching zero clamps the amount and
                // ends the cooldown, so the next sign-in tap sends a request, for example {1, 1}
                // becomes {1, 0} after one tick.
                if (signDownTime[0] == 1) {
                    signDownTime[1]--;
                    if (signDownTime[1] <= 0) {
                        signDownTime[1] = 0;
                        signCountingDown = false;
                    }
                }

                // Minute-mode clear countdown, clamped at zero; once zero, the next
                // countDownMessageId hides the text.
                if (clearPointTime[0] == 1) {
                    clearPointTime[1]--;
                    if (clearPointTime[1] <= 0) {
                        clearPointTime[1] = 0;
                    }
                }

                Message message = new Message();
                message.what = countDownMessageId;
                handler.sendMessage(message);
                // The runnable keeps rescheduling itself until handler.removeCallbacksAndMessages
                // in onDestroy drops the pending post.
                handler.postDelayed(this, REFRESH_INTERVAL_MS);
            }
        };

        // Sent before the content view is set, so the response can arrive while views are still
        // null; the handler's null checks cover that case. The receiver is registered here so that
        // deductions arriving from now on reach updateUserPoint.
        requestIntegralInfo();
        registerUpdateReceiver();

        // The landscape layout fits eight items per menu row and the portrait layout six;
        // layoutMenuItems reads the columnCount set here.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            floatBallDialog.setContentView(R.layout.vsdk_view_new_floatball_landscape);
            columnCount = 8;
        } else {
            floatBallDialog.setContentView(R.layout.vsdk_view_new_floatball_portrait);
            columnCount = 6;
        }

        integralHelpIcon = (ImageView) floatBallDialog.findViewById(R.id.view_floatball_integral_help_iv);
        integralCountText = (TextView) floatBallDialog.findViewById(R.id.view_floatball_integral_count_tv);
        integralCountDownText = (TextView) floatBallDialog.findViewById(R.id.view_floatball_integral_count_down_tv);
        // Hidden until a handler refresh finds a positive clear-countdown amount.
        integralCountDownText.setVisibility(View.GONE);
        integralDetailLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_integral_detail_ll);
        integralDetailIcon = (ImageView) floatBallDialog.findViewById(R.id.view_floatball_integral_detail_iv);
        integralSignInLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_integral_signin_ll);
        integralSignInIcon = (ImageView) floatBallDialog.findViewById(R.id.view_floatball_integral_signin_iv);
        integralSignInText = (TextView) floatBallDialog.findViewById(R.id.view_floatball_integral_signin_tv);
        integralDoubleLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_integral_double_ll);
        integralDoubleIcon = (ImageView) floatBallDialog.findViewById(R.id.view_floatball_integral_double_iv);
        integralDoubleText = (TextView) floatBallDialog.findViewById(R.id.view_floatball_integral_double_tv);
        integralInspectLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_integral_inspect_ll);
        integralInspectIcon = (ImageView) floatBallDialog.findViewById(R.id.view_floatball_integral_inspect_iv);
        integralStoreLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_integral_store_ll);
        integralStoreIcon = (ImageView) floatBallDialog.findViewById(R.id.view_floatball_integral_store_iv);

        closeButton = (ImageView) floatBallDialog.findViewById(R.id.close_iv);

        // Every clickable view routes clicks and touches to this layout, and onClick tells them
        // apart by reference comparison.
        integralHelpIcon.setOnClickListener(this);
        integralHelpIcon.setOnTouchListener(this);
        integralDetailLayout.setOnClickListener(this);
        integralDetailLayout.setOnTouchListener(this);
        integralSignInLayout.setOnClickListener(this);
        integralSignInLayout.setOnTouchListener(this);
        integralDoubleLayout.setOnClickListener(this);
        integralDoubleLayout.setOnTouchListener(this);
        integralInspectLayout.setOnClickListener(this);
        integralInspectLayout.setOnTouchListener(this);
        integralStoreLayout.setOnClickListener(this);
        integralStoreLayout.setOnTouchListener(this);
        closeButton.setOnClickListener(this);
        closeButton.setOnTouchListener(this);

        // The two row containers are emptied and refilled by layoutMenuItems; menuLayoutTwo is
        // also shown or hidden by refreshMenuVisibility.
        menuScrollView = (HorizontalScrollView) floatBallDialog.findViewById(R.id.view_floatball_menu_hsv);
        menuLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_menu_ll);
        menuLayoutTwo = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_menu_ll_two);
        menuLayoutFirst = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_menu_ll_first);

        userCenterLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_menu_user_ll);
        gamLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_menu_gam_ll);
        feedbackLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_menu_feedback_ll);
        hideLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_menu_hide_ll);
        websiteLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_menu_website_ll);
        ugCoinLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_menu_ugcoin_ll);
        bulletinLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_menu_bulletin_ll);
        eventLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_menu_event_ll);
        redBagLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_menu_earnings_ll);
        naverGameLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_menu_navergame_ll);
        facebookLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_menu_fb_ll);
        praiseLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_menu_praise_ll);
        bindAccountLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_menu_bind_account_ll);
        thirdRechargeLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_menu_third_recharge_ll);
        strategyLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_menu_strategy_station_ll);
        probabilityLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_menu_probability_ll);
        accountDelLayout = (LinearLayout) floatBallDialog.findViewById(R.id.view_floatball_menu_account_del_ll);

        // Red dots are shown only when a menu state equals 2; see refreshMenuVisibility.
        ugCoinRedDot = (ImageView) floatBallDialog.findViewById(R.id.view_floatball_menu_ugcoin_red_dot_iv);
        facebookRedDot = (ImageView) floatBallDialog.findViewById(R.id.view_floatball_menu_fb_red_dot_iv);
        userRedDot = (ImageView) floatBallDialog.findViewById(R.id.view_floatball_menu_user_red_dot_iv);
        websiteRedDot = (ImageView) floatBallDialog.findViewById(R.id.view_floatball_menu_website_red_dot_iv);
        praiseRedDot = (ImageView) floatBallDialog.findViewById(R.id.view_floatball_menu_praise_red_dot_iv);
        gamRedDot = (ImageView) floatBallDialog.findViewById(R.id.view_floatball_menu_gam_red_dot_iv);
        bulletinRedDot = (ImageView) floatBallDialog.findViewById(R.id.view_floatball_menu_bulletin_red_dot_iv);
        eventRedDot = (ImageView) floatBallDialog.findViewById(R.id.view_floatball_menu_event_red_dot_iv);
        feedbackRedDot = (ImageView) floatBallDialog.findViewById(R.id.view_floatball_menu_feedback_red_dot_iv);
        hideRedDot = (ImageView) floatBallDialog.findViewById(R.id.view_floatball_menu_hide_red_dot_iv);
        earningsRedDot = (ImageView) floatBallDialog.findViewById(R.id.view_floatball_menu_earnings_red_dot_iv);
        naverGameRedDot = (ImageView) floatBallDialog.findViewById(R.id.view_floatball_menu_navergame_red_dot_iv);

        websiteLayout.setOnClickListener(this);
        websiteLayout.setOnTouchListener(this);
        userCenterLayout.setOnClickListener(this);
        userCenterLayout.setOnTouchListener(this);
        facebookLayout.setOnTouchListener(this);
        praiseLayout.setOnClickListener(this);
        praiseLayout.setOnTouchListener(this);
        ugCoinLayout.setOnClickListener(this);
        ugCoinLayout.setOnTouchListener(this);
        facebookLayout.setOnClickListener(this);
        gamLayout.setOnClickListener(this);
        hideLayout.setOnClickListener(this);
        bulletinLayout.setOnTouchListener(this);
        gamLayout.setOnTouchListener(this);
        feedbackLayout.setOnClickListener(this);
        feedbackLayout.setOnTouchListener(this);
        eventLayout.setOnClickListener(this);
        eventLayout.setOnTouchListener(this);
        hideLayout.setOnTouchListener(this);
        bulletinLayout.setOnClickListener(this);
        redBagLayout.setOnClickListener(this);
        redBagLayout.setOnTouchListener(this);
        naverGameLayout.setOnClickListener(this);
        naverGameLayout.setOnTouchListener(this);
        bindAccountLayout.setOnClickListener(this);
        bindAccountLayout.setOnTouchListener(this);
        thirdRechargeLayout.setOnClickListener(this);
        thirdRechargeLayout.setOnTouchListener(this);
        strategyLayout.setOnClickListener(this);
        strategyLayout.setOnTouchListener(this);
        probabilityLayout.setOnClickListener(this);
        probabilityLayout.setOnTouchListener(this);
        accountDelLayout.setOnClickListener(this);
        accountDelLayout.setOnTouchListener(this);

        // Must come after all views are bound, because restoreState and refreshMenuVisibility
        // touch the double-points views and the row containers directly.
        restoreState();
    }

    /**
     * Syncs the double-points icon and text with doublePointGot, then recomputes menu visibility
     * and row placement.
     */
    @Override
    protected void restoreState() {
        if (doublePointGot) {
            integralDoubleIcon.setBackgroundResource(R.drawable.vsdk_view_floatball_integral_not_double);
            integralDoubleText.setText(R.string.vsdk_integral_sign_has_double);
        } else {
            integralDoubleIcon.setBackgroundResource(R.drawable.vsdk_view_floatball_integral_double);
            integralDoubleText.setText(R.string.vsdk_integral_sign_double);
        }
        refreshMenuVisibility();
    }

    @Override
    protected void saveState() {

    }

    /**
     * Unregisters the receiver and clears every pending message and countdown post. After this,
     * handler is null, so updateUserPoint ignores any further broadcast.
     */
    @Override
    public void onDestroy() {
        BlackLog.showLogD(logTag, "onDestroy");

        // Nulling the field after unregistering stops a second onDestroy from unregistering the
        // same receiver again.
        if (mGameAct != null && integralReceiver != null) {
            mGameAct.unregisterReceiver(integralReceiver);
            integralReceiver = null;
        }

        if (handler != null) {
            // A null token removes every pending callback and message, including the
            // self-reposting countDownRunnable.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Each integral request first disables its own button and re-enables it in every callback,
     * which blocks a second request while one is in flight. Menu entries that open a full-screen
     * flow dismiss the floating-ball dialog first.
     */
    @Override
    public void onClick(View view) {
        if (view == integralHelpIcon) {
            // An empty help text means the info response has not arrived or had no help; the tap
            // is then ignored.
            if (!TextUtils.isEmpty(helpDescription)) {
                integralDialog = com.welnemex.sdk.core.ui.dialog.GiftDialog.create(mGameAct);
                integralDialog.withHelpDescription(helpDescription, floatBallDialog).show();
                hideFloatBallUntilDismissed();
            }
        } else if (view == integralDetailLayout) {
            // Disabled until requestIntegralDetail's onSuccess, onError or onCancel re-enables it.
            integralDetailLayout.setEnabled(false);
            requestIntegralDetail();
        } else if (view == integralSignInLayout) {
            // During the cooldown only the remaining time is shown, formatted with the hour or
            // minute string chosen by signDownTime[0], and no request is sent.
            if (signCountingDown) {
                if (signDownTime[0] == 0) {
                    ToastUtil.maskShow(mGameAct, integralSignInLayout, String.format(mGameAct.getResources().getString(R.string.vsdk_integral_point_sign_hour), "" + signDownTime[1]), 40);
                } else {
                    ToastUtil.maskShow(mGameAct, integralSignInLayout, String.format(mGameAct.getResources().getString(R.string.vsdk_integral_point_sign_minute), "" + signDownTime[1]), 40);
                }
            } else {
                // Disabled until requestSign's callbacks re-enable it.
                integralSignInLayout.setEnabled(false);
                requestSign();
            }
        } else if (view == integralDoubleLayout) {
            // Only a toast here; the double-points state itself changes only through the info
            // response.
            if (doublePointGot) {
                ToastUtil.maskShow(mGameAct, integralDoubleLayout, mGameAct.getResources().getString(R.string.vsdk_integral_gain_double_point_got), 40);
            } else {
                ToastUtil.maskShow(mGameAct, integralDoubleLayout, mGameAct.getResources().getString(R.string.vsdk_integral_gain_double_point), 40);
            }
        } else if (view == integralInspectLayout) {
            integralInspectLayout.setEnabled(false);
            requestIntegralInspect();
        } else if (view == integralStoreLayout) {
            integralStoreLayout.setEnabled(false);
            requestIntegralStore();
        } else if (view == userCenterLayout) {
            // Clears the red-dot state before dismissing, so the next refreshMenuVisibility no
            // longer shows the dot.
            FloatBallInfo.getInstance().removeUserCenterRedDot();
            // 点击个人中心关闭悬浮窗
            floatBallDialog.dismiss();
            com.welnemex.sdk.core.ui.dialog.LayoutDialog.create(mGameAct).withBlankAccount().show();
        } else if (view == websiteLayout) { // 游戏官网
            FloatBallInfo.getInstance().removeGameWebsiteRedDot();
            OpenUrlControl.openLinks(websiteLayout.getContext(), FloatBallInfo.getInstance().getGameWebsiteUrl());
        } else if (view == ugCoinLayout) { // UG币
            FloatBallInfo.getInstance().removeUGCoinRedDot();
        } else if (view == facebookLayout) { // facebook菜单
            FloatBallInfo.getInstance().removeFacebookPageRedDot();
            OpenUrlControl.openFacebookPage(mGameAct, FloatBallInfo.getInstance().getFacebookPageUrl());
        } else if (view == praiseLayout) { // 五星好评
            FloatBallInfo.getInstance().removeFiveStarPraiseRedDot();
            OpenUrlControl.popUpGooglePlayPraiseDialog(mGameAct);
        } else if (view == gamLayout) { // GAM
            FloatBallInfo.getInstance().removeGamGiftRedDot();
            GamControl.popUpGamWindow(mGameAct);
        } else if (view == feedbackLayout) { //客服中心
            FloatBallInfo.getInstance().removeCustomerServiceRedDot();
            CustomerServiceControl.openPage(mGameAct);
        } else if (view == hideLayout) { //隐藏游戏悬浮球
            // The static flag is set before the confirmation prompt appears, whatever the user
            // then answers in it.
            FloatBallControl.isHide = true;
            FloatBallInfo.getInstance().removeHideFloatBallRedDot();
            com.welnemex.sdk.core.ui.dialog.PromptDialog.create(mGameAct).showWithType("ask_hide_float_ball").show();
        } else if (view == bulletinLayout) { //游戏公告
            FloatBallInfo.getInstance().removeBulletinRedDot();
            BulletinControl.bulletinDialogPopUp(mGameAct);
        } else if (view == eventLayout) { //游戏活动
            FloatBallInfo.getInstance().removeEventRedDot();
            WebDialog.create(mGameAct).showEvent(FloatBallInfo.getInstance().getEventPageUrl(), null).show();
        } else if (view == redBagLayout) { //红包
            WebDialog.create(mGameAct).showReapacket(FloatBallInfo.getInstance().getRedBagPageUrl(), null).show();
        } else if (view == naverGameLayout) { //naver game
            String url = FloatBallInfo.getInstance().getNaverGameUrl();
            // The URL is checked for emptiness here as well, because refreshMenuVisibility can
            // show this item based only on CheckUtil.checkLink.
            if (!TextUtils.isEmpty(url)) {
                OpenUrlControl.openLinks(mGameAct, FloatBallInfo.getInstance().getNaverGameUrl());
            }
        } else if (view == closeButton) { // 关闭按钮
            // Dismisses the dialog; onDestroy is the separate step that releases the receiver and
            // handler.
            floatBallDialog.dismiss();
        } else if (view == bindAccountLayout) { //绑定账户
            // Opens the password dialog, although refreshMenuVisibility always hides this item.
            floatBallDialog.dismiss();
            com.welnemex.sdk.core.ui.dialog.LayoutDialog.create(mGameAct).withPassword().show();
        } else if (view == thirdRechargeLayout) { //第三方充值
            floatBallDialog.dismiss();
            ThirdRechargeControl.getThirdRechargeList(mGameAct);
        } else if (view == strategyLayout) { //游戏攻略
            floatBallDialog.dismiss();
            StrategyStationControl.openStation(mGameAct, "flow_ball", false);
        } else if (view == probabilityLayout) { //概率公示
            String url = FloatBallInfo.getInstance().getProbabilityUrl();
            if (!TextUtils.isEmpty(url)) {
                OpenUrlControl.openLinks(mGameAct, FloatBallInfo.getInstance().getProbabilityUrl());
            }
        } else if (view == accountDelLayout) { //注销账号
            //关闭悬浮窗后弹出注销账号弹窗
            floatBallDialog.dismiss();
            // The floating-ball dialog is dismissed first, so the account dialog is not stacked
            // over it.
            com.welnemex.sdk.core.ui.dialog.AccountDialog.create(mGameAct).initAccountLayout().show();
        }
    }

    //扣减积分并刷新显示
    protected void updateUserPoint(int point) {
        // Called from the broadcast receiver; the value is subtracted, for example 120 points and
        // an update_point of 30 give 90. Without a handler (before initView or after onDestroy)
        // the deduction is dropped entirely, including the field update.
        if (handler != null) {
            userPoint = userPoint - point;
            Message message = new Message();
            message.what = updatePointMessageId;
            handler.sendMessage(message);
        }
    }

    /**
     * Loads all integral state in one response: clear countdown, hot-dot marker, double-points
     * flag, sign cooldown, point total and help text. It then triggers a full UI refresh and
     * (re)starts the 60-second countdown.
     */
    private void requestIntegralInfo() {
        IntegralEntity.IntegralInfoRequest infoRequest = new IntegralEntity.IntegralInfoRequest(mGameAct);
        RequestControl.getInstance().doPost(infoRequest, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(String data) {
                IntegralEntity.IntegralInfoResponse response = new IntegralEntity.IntegralInfoResponse(data);
                // A response that is not successful leaves every field as it was. Any parse
                // failure inside the try aborts the rest of the updates, including the refresh and
                // the countdown start.
                if (response.isSuccess()) {
                    try {
                        String curTime = response.getCurTime();
                        // The pair is derived by DateUtil from the server's current time and the
                        // clear time, so the device clock is not involved.
                        clearPointTime = DateUtil.getClearPointTime(curTime, response.getClearPointTime());
                        hotDot = response.getHotDot();
                        lastHotDot = SharedPreferencesControl.getString(mGameAct, "integral_hot_dot_time","");
                        // The marker is stored only when it changed; the red-dot state is cleared
                        // in both cases.
                        if (!hotDot.equals(lastHotDot)) {
                            SharedPreferencesControl.putString(mGameAct, "integral_hot_dot_time", hotDot);
                        }
                        FloatBallInfo.getInstance().removeIntegralStateRedDot();

                        String payTime = response.getPayTime();
                        // Both values are in seconds and are multiplied by 1000 to get
                        // milliseconds for isSameday. An empty pay time or "0" means double points
                        // were never taken.
                        if (!TextUtils.isEmpty(payTime) && !payTime.equals("0")) {
                            long serverTime = Long.parseLong(curTime) * 1000;
                            long paySec = Long.parseLong(payTime) * 1000;
                            doublePointGot = DateUtil.isSameday(serverTime, paySec);
                        } else {
                            doublePointGot = false;
                        }

                        // The cooldown is active only when the amount is positive; the whole pair
                        // replaces the old one.
                        Integer[] downTime = DateUtil.getSignDownTime(curTime, response.getSignTime());
                        signCountingDown = downTime[1] > 0;
                        signDownTime = downTime;
                        // A missing point value counts as 0; a non-numeric one throws, and the
                        // catch below skips the refresh.
                        if (TextUtils.isEmpty(response.getUserPoint())) {
                            userPoint = 0;
                        } else {
                            userPoint = Integer.parseInt(response.getUserPoint());
                        }
                        helpDescription = response.getHelpDes();

                        Message message = new Message();
                        message.what = updatePointMessageId;
                        handler.sendMessage(message);

                        // Removing first keeps only one countdown chain running when the info
                        // request repeats.
                        handler.removeCallbacks(countDownRunnable);
                        handler.postDelayed(countDownRunnable, REFRESH_INTERVAL_MS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(final ErrorInfo error) {

            }

        });
    }

    /**
     * Opens the detail dialog on success and hides the floating ball until it is closed. The
     * detail button is re-enabled on every outcome.
     */
    private void requestIntegralDetail() {
        IntegralEntity.IntegralDetailRequest detailRequest = new IntegralEntity.IntegralDetailRequest(mGameAct);
        RequestControl.getInstance().doPost(detailRequest, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                integralDetailLayout.setEnabled(true);
            }

            @Override
            public void onSuccess(String data) {
                IntegralEntity.IntegralDetailResponse response = new IntegralEntity.IntegralDetailResponse(data);
                // On a failed response no dialog opens, but the button is still re-enabled below.
                if (response.isSuccess()) {
                    detailList = response.getList();
                    integralDialog = com.welnemex.sdk.core.ui.dialog.GiftDialog.create(mGameAct);
                    integralDialog.withDetailList(detailList, floatBallDialog).show();
                    hideFloatBallUntilDismissed();
                }
                // Runs after the dialog is shown, so it also covers the failed-response case.
                integralDetailLayout.setEnabled(true);
            }

            @Override
            public void onError(ErrorInfo error) {
                integralDetailLayout.setEnabled(true);
            }
        });
    }


    /**
     * Same flow as the detail request, using the inspect list and its own button.
     */
    private void requestIntegralInspect() {
        IntegralEntity.IntegralInspectRequest inspectRequest = new IntegralEntity.IntegralInspectRequest(mGameAct);
        RequestControl.getInstance().doPost(inspectRequest, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                integralInspectLayout.setEnabled(true);
            }

            @Override
            public void onSuccess(String data) {
                IntegralEntity.IntegralInspectResponse response = new IntegralEntity.IntegralInspectResponse(data);
                if (response.isSuccess()) {
                    inspectList = response.getList();
                    integralDialog = com.welnemex.sdk.core.ui.dialog.GiftDialog.create(mGameAct);
                    integralDialog.withInspectList(inspectList, floatBallDialog).show();
                    hideFloatBallUntilDismissed();
                }
                integralInspectLayout.setEnabled(true);
            }

            @Override
            public void onError(ErrorInfo error) {
                integralInspectLayout.setEnabled(true);
            }
        });
    }

    /**
     * The store needs a role: if either the role id or role name is empty, a hint is shown and no
     * request is sent, and the button is re-enabled at once because no callback will come.
     */
    private void requestIntegralStore() {
        String roleId = GameRoleInfo.getInstance().getRoleId();
        String roleName = GameRoleInfo.getInstance().getRoleName();
        // An empty name with a set id, or the other way round, takes this branch too.
        if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(roleName)) {
            ToastUtil.maskShow(mGameAct, integralStoreLayout, mGameAct.getResources().getString(R.string.vsdk_integral_open_store_hint), 40);
            integralStoreLayout.setEnabled(true);
        } else {
            IntegralEntity.IntegralStoreRequest detailRequest = new IntegralEntity.IntegralStoreRequest(mGameAct);
            RequestControl.getInstance().doPost(detailRequest, new ISDK.Callback<String>() {
                @Override
                public void onCancel() {
                    integralStoreLayout.setEnabled(true);
                }

                @Override
                public void onSuccess(String data) {
                    IntegralEntity.IntegralStoreResponse response = new IntegralEntity.IntegralStoreResponse(data);
                    if (response.isSuccess()) {
                        storeList = response.getList();
                        // An empty or null store list opens no dialog, so the tap has no visible
                        // effect beyond re-enabling the button.
                        if (storeList != null && storeList.size() > 0) {
                            integralDialog = com.welnemex.sdk.core.ui.dialog.GiftDialog.create(mGameAct);
                            integralDialog.withStoreList(storeList, floatBallDialog).show();
                            hideFloatBallUntilDismissed();
                        }
                    }
                    integralStoreLayout.setEnabled(true);
                }

                @Override
                public void onError(ErrorInfo error) {
                    integralStoreLayout.setEnabled(true);
                }
            });
        }
    }

    /**
     * Registers at most once per receiver lifetime. The action string must match the one checked
     * in IntegralUpdateReceiver.onReceive.
     */
    private void registerUpdateReceiver() {
        if (integralReceiver == null && mGameAct != null) {
            integralReceiver = new IntegralUpdateReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.integral.update");
            // On API 26 and above the three-argument overload passes
            // Context.RECEIVER_NOT_EXPORTED, so only broadcasts from within the app are delivered;
            // older releases use the plain overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mGameAct.registerReceiver(integralReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                mGameAct.registerReceiver(integralReceiver, intentFilter);
            }
        }
    }

    /**
     * Static nested class holding an explicit reference to the layout, so the receiver does not
     * capture the layout implicitly.
     */
    private static class IntegralUpdateReceiver extends BroadcastReceiver {
        private FloatBallLayout floatBallNewLayout;

        public IntegralUpdateReceiver(FloatBallLayout floatBallNewLayout) {
            this.floatBallNewLayout = floatBallNewLayout;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the action again even though the filter already limits it. The layout
            // reference is checked for null before use.
            if (intent.getAction().equals("com.integral.update") && floatBallNewLayout != null) {
                // A missing extra reads as 0, so the point total is left unchanged while a refresh
                // message is still sent.
                int point = intent.getIntExtra("update_point", 0);
                floatBallNewLayout.updateUserPoint(point);

            }
        }

    }

    /**
     * Sends the sign-in request; on success it installs the new cooldown and point total and shows
     * a success toast. The sign-in button is re-enabled on every outcome.
     */
    private void requestSign() {
        IntegralEntity.SignRequest signRequest = new IntegralEntity.SignRequest(mGameAct);
        RequestControl.getInstance().doPost(signRequest, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                integralSignInLayout.setEnabled(true);
            }

            @Override
            public void onSuccess(String data) {
                IntegralEntity.SignResponse response = new IntegralEntity.SignResponse(data);
                // A response with state 2 takes the same path as a successful one, so the cooldown
                // and points are still updated from it.
                if (response.isSuccess() || response.getState() == 2) {
                    try {
                        BlackLog.showLogW(logTag, "point:" + response.getPoint());
                        BlackLog.showLogW(logTag, "signTime:" + response.getSignTime());
                        Integer[] downTime = DateUtil.getSignDownTime(response.getCurTime(), response.getSignTime());
                        signCountingDown = downTime[1] > 0;
                        signDownTime = downTime;
                        userPoint = response.getPoint();

                        Message message = new Message();
                        message.what = signMessageId;
                        handler.sendMessage(message);
                        Toast.makeText(mGameAct, mGameAct.getResources().getString(R.string.vsdk_integral_sign_success), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Re-enabled even after a success; a later tap is then caught by the
                // signCountingDown check if the cooldown started.
                integralSignInLayout.setEnabled(true);
            }

            @Override
            public void onError(ErrorInfo error) {
                integralSignInLayout.setEnabled(true);
            }

        });
    }

    // 积分弹窗显示期间隐藏悬浮窗，弹窗关闭后再显示
    private void hideFloatBallUntilDismissed() {
        // Must be called after integralDialog is assigned. The floating ball is hidden rather than
        // dismissed, so its content survives, and it is shown again by the dismiss listener.
        if (integralDialog != null && floatBallDialog != null) {
            floatBallDialog.hide();
            // The listener also nulls integralDialog. Opening another integral dialog replaces the
            // field, but each dialog keeps its own listener.
            integralDialog.setOnDismissListener(dialog -> {
                if (floatBallDialog != null) {
                    floatBallDialog.show();
                }
                integralDialog = null;
            });
        }
    }

    /**
     * 计数一个可见菜单项
     *
     * @return View.VISIBLE
     */
    private int countVisibleItem() {
        // Used only as the true branch of a visibility ternary, so the count goes up only for
        // items that become VISIBLE.
        ++visibleMenuCount;
        return View.VISIBLE;
    }

    /**
     * Rebuilds both rows in the order of the server sort list. Visible items fill the first row up
     * to columnCount and the rest go to the second. For example, ten visible items in portrait
     * give six in the first row and four in the second, and in landscape eight and two.
     */
    private void layoutMenuItems() {
        ArrayList<String> sortArray = FloatBallInfo.getInstance().getSortList();

        // With a null or empty sort list the rows are left as the inflated layout arranged them.
        if (sortArray == null || sortArray.size() <= 0) {
            return;
        }

        // Both rows are emptied before refilling, so a visible item whose key is missing from the
        // sort list does not appear. A key should occur at most once, because adding a view that
        // already has a parent throws IllegalStateException.
        menuLayoutTwo.removeAllViews();
        menuLayoutFirst.removeAllViews();

        for (int i = 0; i < sortArray.size(); i++) {
            String key = sortArray.get(i);
            View view = getMenuItemView(key);
            if (view != null && view.getVisibility() == View.VISIBLE) {
                // Once the first row holds columnCount children, every later visible item goes to
                // the second row.
                if (menuLayoutFirst.getChildCount() >= columnCount) {
                    menuLayoutTwo.addView(view);
                    continue;
                } else {
                    menuLayoutFirst.addView(view);
                }
            }
        }
    }

    /**
     * 重置所有的菜单序列
     */
    public void refreshMenuVisibility() {
        // Recomputes visibility for every menu item from FloatBallInfo state: state above 0 allows
        // the item, subject to extra conditions such as a user token, a role id or a valid link,
        // and state 2 also shows the red dot. It then sets the second-row visibility and re-lays
        // the rows.
        visibleMenuCount = 0;
        if (userCenterLayout != null) {
            // The item needs both a positive state and a non-empty user token; the red dot follows
            // only the state, even when the item is hidden.
            userCenterLayout.setVisibility(FloatBallInfo.getInstance().getUserCenterState() > 0 && !TextUtils.isEmpty(SdkUserInfo.getInstance().getUserToken()) ? countVisibleItem() : View.GONE);
            userRedDot.setVisibility(FloatBallInfo.getInstance().getUserCenterState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (websiteLayout != null) {
            websiteLayout.setVisibility(FloatBallInfo.getInstance().getGameWebsiteState() > 0 && CheckUtil.checkLink(FloatBallInfo.getInstance().getGameWebsiteUrl()) ? countVisibleItem() : View.GONE);
            websiteRedDot.setVisibility(FloatBallInfo.getInstance().getGameWebsiteState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (ugCoinLayout != null) {
            ugCoinLayout.setVisibility(FloatBallInfo.getInstance().getUGCoinState() > 0 && !TextUtils.isEmpty(SdkUserInfo.getInstance().getUserToken()) ? countVisibleItem() : View.GONE);
            ugCoinRedDot.setVisibility(FloatBallInfo.getInstance().getUGCoinState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (facebookLayout != null) {
            facebookLayout.setVisibility(FloatBallInfo.getInstance().getFacebookPageState() > 0 && CheckUtil.checkLink(FloatBallInfo.getInstance().getFacebookPageUrl()) ? countVisibleItem() : View.GONE);
            facebookRedDot.setVisibility(FloatBallInfo.getInstance().getFacebookPageState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (praiseLayout != null) {
            // The praise item appears only when SdkConfig.channel is "google"; for any other
            // channel it is hidden and its red dot is left untouched.
            switch (com.welnemex.sdk.core.config.SdkConfig.channel) {
                case "google":
                    praiseLayout.setVisibility(FloatBallInfo.getInstance().getFiveStarPraiseState() > 0 ? countVisibleItem() : View.GONE);
                    praiseRedDot.setVisibility(FloatBallInfo.getInstance().getFiveStarPraiseState() == 2 ? View.VISIBLE : View.GONE);
                    break;
                default:
                    praiseLayout.setVisibility(View.GONE);
            }
        }
        if (gamLayout != null) {
            gamLayout.setVisibility(FloatBallInfo.getInstance().getGamGiftState() > 0 && !GamInfo.getInstance().isEmpty() ? countVisibleItem() : View.GONE);
            gamRedDot.setVisibility(FloatBallInfo.getInstance().getGamGiftState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (feedbackLayout != null) {
            feedbackLayout.setVisibility(FloatBallInfo.getInstance().getCustomerServiceState() > 0 && !TextUtils.isEmpty(CustomerServiceControl.getGetUrl(mGameAct)) ? countVisibleItem() : View.GONE);
            feedbackRedDot.setVisibility(FloatBallInfo.getInstance().getCustomerServiceState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (hideLayout != null) {
            hideLayout.setVisibility(FloatBallInfo.getInstance().getHideFloatBallState() > 0 ? countVisibleItem() : View.GONE);
            hideRedDot.setVisibility(FloatBallInfo.getInstance().getHideFloatBallState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (bulletinLayout != null) {
            bulletinLayout.setVisibility(FloatBallInfo.getInstance().getBulletinState() > 0 ? countVisibleItem() : View.GONE);
            bulletinRedDot.setVisibility(FloatBallInfo.getInstance().getBulletinState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (eventLayout != null) {
            eventLayout.setVisibility(FloatBallInfo.getInstance().getEventState() > 0 && CheckUtil.checkLink(FloatBallInfo.getInstance().getEventPageUrl()) ? countVisibleItem() : View.GONE);
            eventRedDot.setVisibility(FloatBallInfo.getInstance().getEventState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (naverGameLayout != null) {
            naverGameLayout.setVisibility(FloatBallInfo.getInstance().getNaverGameState() > 0 && CheckUtil.checkLink(FloatBallInfo.getInstance().getNaverGameUrl()) ? countVisibleItem() : View.GONE);
            naverGameRedDot.setVisibility(FloatBallInfo.getInstance().getNaverGameState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (redBagLayout != null) {
            redBagLayout.setVisibility(FloatBallInfo.getInstance().getRedBagState() > 0 && CheckUtil.checkLink(FloatBallInfo.getInstance().getRedBagPageUrl()) ? countVisibleItem() : View.GONE);
            earningsRedDot.setVisibility(FloatBallInfo.getInstance().getRedBagState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (bindAccountLayout != null) {
            // Always hidden, whatever its state, so it is never counted or placed by
            // layoutMenuItems.
            bindAccountLayout.setVisibility(View.GONE);
        }
        if (thirdRechargeLayout != null) {
            // Requires a positive state, a user token and a role id. This item and the two below
            // have no red dot.
            thirdRechargeLayout.setVisibility(FloatBallInfo.getInstance().getThirdRechargeState() > 0 && !TextUtils.isEmpty(SdkUserInfo.getInstance().getUserToken()) && !TextUtils.isEmpty(GameRoleInfo.getInstance().getRoleId()) ? countVisibleItem() : View.GONE);
        }
        BlackLog.showLogD(logTag, "strategyStationLl = "+strategyLayout.getVisibility());
        if (strategyLayout != null) {
            strategyLayout.setVisibility(FloatBallInfo.getInstance().getStrategyStationState() > 0 && !TextUtils.isEmpty(SdkUserInfo.getInstance().getUserToken()) && !TextUtils.isEmpty(GameRoleInfo.getInstance().getRoleId()) ? countVisibleItem() : View.GONE);
        }
        if (probabilityLayout != null) {
            probabilityLayout.setVisibility(FloatBallInfo.getInstance().getProbabilityState() > 0 ? countVisibleItem() : View.GONE);
        }
        if (accountDelLayout != null) {
            accountDelLayout.setVisibility(FloatBallInfo.getInstance().getAccountDelState() > 0 && !TextUtils.isEmpty(SdkUserInfo.getInstance().getUserToken()) ? countVisibleItem() : View.GONE);
        }

        // 处理菜单项的隐藏与显示
        if (visibleMenuCount <= 6) {
            // The threshold is fixed at six visible items, not columnCount. For example, seven
            // visible items make the second row visible in either orientation.
            menuLayoutTwo.setVisibility(View.GONE);
        } else {
            menuLayoutTwo.setVisibility(View.VISIBLE);
        }

        // Placement runs last, because it keeps only views whose visibility was just set to
        // VISIBLE.
        layoutMenuItems();

    }


    /**
     * 根据菜单键取对应的菜单项布局
     */
    private View getMenuItemView(String key) {
        // Maps a sort-list key to its menu view; the "jump_link" key maps to the probability item.
        if (key.equals(USER_CENTER_KEY)) {
            return userCenterLayout;
        } else if (key.equals(GAM_GIFT_KEY)) {
            return gamLayout;
        } else if (key.equals(CUSTOMER_SERVICE_KEY)) {
            return feedbackLayout;
        } else if (key.equals(HIDE_FLOATBALL_KEY)) {
            return hideLayout;
        } else if (key.equals(GAME_WEBSITE_KEY)) {
            return websiteLayout;
        } else if (key.equals(UG_COIN_KEY)) {
            return ugCoinLayout;
        } else if (key.equals(NOTICE_KEY)) {
            return bulletinLayout;
        } else if (key.equals(GAME_EVENT_KEY)) {
            return eventLayout;
        } else if (key.equals(RED_BAG_KEY)) {
            return redBagLayout;
        } else if (key.equals(NAVER_GAME_KEY)) {
            return naverGameLayout;
        } else if (key.equals(FACEBOOK_PAGE_KEY)) {
            return facebookLayout;
        } else if (key.equals(FIVESTAR_PRAISE_KEY)) {
            return praiseLayout;
        } else if (key.equals(USER_BIND_ACCOUNT_KEY)) {
            return bindAccountLayout;
        } else if (key.equals(THIRD_RECHARGE_KEY)) {
            return thirdRechargeLayout;
        } else if (key.equals(STRATEGY_KEY)) {
            return strategyLayout;
        } else if (key.equals(JUMP_LINK_KEY)) {
            return probabilityLayout;
        } else if (key.equals(ACCOUNT_DEL_KEY)) {
            return accountDelLayout;
        }
        // An unknown key yields null, which layoutMenuItems skips.
        return null;
    }

    /**
     * Left empty; no loading dialog is opened by this class's own requests.
     */
    @Override
    protected void onLoadingDialogCancel() {

    }

}
