/*
 * Shows a draggable floating ball with a pop-out menu in an overlay window attached to the host
 * activity, and runs the SDK actions behind each menu entry. createFloatView inflates the layout
 * and adds it to the WindowManager hidden. showFloatView makes it visible, places it on an edge,
 * rebuilds the menu from FloatBallInfo and starts a background idle thread. The logo's touch
 * listener either drags the ball and snaps it to a side on release, or treats the touch as a tap
 * and toggles the menu. When the ball sits untouched for about ten seconds, the idle thread posts
 * a message to a main-looper Handler, which shrinks and dims the ball and closes the menu.
 */
package com.welnemex.sdk.core.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.black.tools.log.BlackLog;
import com.black.tools.res.DensityUtils;
import com.black.tools.runtime.ThreadUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.control.BulletinControl;
import com.welnemex.sdk.core.control.CustomerServiceControl;
import com.welnemex.sdk.core.control.FloatBallControl;
import com.welnemex.sdk.core.control.GamControl;
import com.welnemex.sdk.core.control.OpenUrlControl;
import com.welnemex.sdk.core.control.StrategyStationControl;
import com.welnemex.sdk.core.control.ThirdRechargeControl;
import com.welnemex.sdk.core.data.info.FloatBallInfo;
import com.welnemex.sdk.core.data.info.GamInfo;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.ui.dialog.WebDialog;
import com.welnemex.sdk.core.ui.dialog.AccountDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.core.util.ReboundUtil;

import java.util.ArrayList;

/**
 * One shared instance serves as the click and touch listener for every menu item; onClick tells
 * the items apart by reference, not by id.
 */
public class FloatBallView implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "FloatBallView";

    /**
     * Keys matched against FloatBallInfo's sort list in getMenuItemView; each key selects one menu
     * item view.
     */
    private static final String USER_CENTER = "user_center";
    private static final String GAME_WEBSITE = "game_website";
    private static final String UG_COIN = "ug_coin";
    private static final String FACEBOOK_PAGE = "facebook_page";
    private static final String FIVESTAR_PRAISE = "fivestar_praise";
    private static final String GAM_GIFT = "gam_gift";
    private static final String CUSTOMER_SERVICE = "customer_service";
    private static final String HIDE_FLOATBALL = "hide_floatball";
    private static final String NOTICE = "notice";
    private static final String GAME_EVENT = "game_event";
    private static final String RED_BAG = "red_bag";
    private static final String NAVER_GAME = "naver_game";
    private static final String USER_BIND_ACCOUNT = "user_bind_account";
    private static final String THIRD_RECHARGE = "third_recharge";
    private static final String STRATEGY = "strategy";
    private static final String JUMP_LINK = "jump_link";
    private static final String ACCOUNT_DEL = "account_del";

    /**
     * Set by createFloatView and used as the Context for dialogs, link opening and dp conversion;
     * it is not cleared by destroyFloatView.
     */
    private Activity activity;
    private static FloatBallView instance;

    private WindowManager windowManager;
    private ViewGroup rootView;
    private RelativeLayout logoLayout;
    private ImageButton logoButton;
    private ImageView logoRedDot;

    private LinearLayout userCenterItem;
    private LinearLayout websiteItem;
    private LinearLayout ugCoinItem;
    private LinearLayout facebookItem;
    private LinearLayout praiseItem;
    private LinearLayout gamItem;
    private LinearLayout feedbackItem;
    private LinearLayout hideItem;
    private LinearLayout bulletinItem;
    private LinearLayout eventItem;
    private LinearLayout redBagItem;
    private LinearLayout naverGameItem;
    private LinearLayout bindAccountItem;
    private LinearLayout thirdRechargeItem;
    private LinearLayout strategyItem;
    private LinearLayout probabilityItem;
    private LinearLayout accountDelItem;

    private ImageView userRedDot;
    private ImageView websiteRedDot;
    private ImageView ugCoinRedDot;
    private ImageView facebookRedDot;
    private ImageView praiseRedDot;
    private ImageView gamRedDot;
    private ImageView feedbackRedDot;
    private ImageView hideRedDot;
    private ImageView bulletinRedDot;
    private ImageView eventRedDot;
    private ImageView redBagRedDot;
    private ImageView naverGameRedDot;
    private ImageView bindAccountDot;
    private ImageView thirdRechargeDot;
    private ImageView strategyDot;

    private WindowManager.LayoutParams layoutParams;
    private HorizontalScrollView menuScroll;
    private LinearLayout menuLayout;
    private LinearLayout firstMenuRow;
    private LinearLayout secondMenuRow;

    /**
     * Created in createFloatView on the main looper; the idle thread and showLogoRedDot only send
     * message codes to it, so view changes happen in handleMessage.
     */
    private Handler handler;

    /**
     * Message codes: hideMsgWhat triggers the dim-and-collapse step and redDotMsgWhat refreshes
     * the logo red dot.
     */
    private final int hideMsgWhat = 100;
    private final int redDotMsgWhat = 101;

    /**
     * Sizes in dp, turned into pixels with the display density or DensityUtils: menuMarginDp is
     * the ball height and logo size, and also the menu slide offset; expandedHeightDp is the
     * two-row height; expandedWidthDp is the widest menu; itemSizeDp is one entry's width.
     */
    private final int menuMarginDp = 50;
    private final int expandedHeightDp = 86;
    private final int expandedWidthDp = 228;
    private final int itemSizeDp = 40;
    private final int topMarginDp = 22;
    private final int logoMarginDp = 22;

    /**
     * Cached in pixels from the default display in createFloatView and refreshed in
     * onConfigurationChanged; the drag clamps and edge snapping use them.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Both are menuMarginDp times density; at density 3 that is 150 px. refreshMenuState changes
     * floatBallHeight to 86 dp when two menu rows are shown.
     */
    private int logoSize = 0;
    private int floatBallHeight = 0;

    /**
     * Reset on each ACTION_DOWN and set by ACTION_MOVE once the finger passes the threshold;
     * ACTION_UP reads it to choose between snapping after a drag and toggling the menu on a tap.
     */
    private boolean isDragging = false;
    /**
     * Set true when a tap lands on the right half of the screen; refreshMenuState then puts the
     * logo at END and opens the menu toward the left, and onConfigurationChanged pins x to the
     * right edge.
     */
    private boolean isLeftSide;
    /**
     * The one idle thread; the running thread compares itself to this field each second and stops
     * once the field no longer refers to it.
     */
    private Thread idleThread;
    /**
     * Idle counter read by the idle thread: values of 0 or less pause counting, and positive
     * values grow by one per second until they pass 10. ACTION_DOWN and a hidden overlay set it to
     * -2, and ACTION_UP sets it back to 1.
     */
    private int idleSeconds = 1;
    /**
     * Set by destroyFloatView so the idle loop exits on its next tick; startHideTimer clears it
     * before starting a new thread.
     */
    private boolean isDestroyed = false;
    /**
     * Counted by incrementVisibleCount during refreshMenuState; it decides whether the menu uses
     * one row or two, and how wide the menu is.
     */
    private int visibleItemCount = 0;
    private boolean isMenuShown = false;

    /**
     * Lazily creates the single instance under a class lock; the instance lives for the whole
     * process and keeps the activity, views and window references between calls.
     */
    public static FloatBallView getInstance() {
        if (instance == null) {
            synchronized (FloatBallView.class) {
                if (instance == null) {
                    instance = new FloatBallView();
                }
            }
        }
        return instance;
    }

    private FloatBallView() {
    }

    /**
     * Must run before showFloatView, refreshMenuState or any touch handling, because those read
     * the views, windowManager and layoutParams set here. It returns true both when it builds the
     * overlay and when one is already attached.
     */
    public boolean createFloatView(Activity activity) {
        // Returns early if the overlay is already attached, so a second call with another activity
        // keeps the first activity and window.
        if (rootView != null && windowManager != null && rootView.getParent() != null) {
            return true;
        }
        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        // Ball height and logo size start equal; for example 50 dp at density 2.0 gives 100 px.
        floatBallHeight = logoSize = (int) (menuMarginDp * dm.density);
        rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.vsdk_view_floatball, null);
        menuScroll = rootView.findViewById(R.id.view_floatball_menu_hsv);
        FrameLayout.LayoutParams menuLayoutParams = (FrameLayout.LayoutParams) menuScroll.getLayoutParams();
        // The menu starts under the middle of the logo, and the same value becomes left padding so
        // the first entry clears the logo; refreshMenuState mirrors both when the side changes.
        menuLayoutParams.leftMargin = logoSize / 2;
        menuScroll.setLayoutParams(menuLayoutParams);
        // The menu stays collapsed until showMenu; isMenuShown starts false to match.
        menuScroll.setVisibility(View.GONE);
        menuScroll.setAlpha(0.9f);
        menuLayout = rootView.findViewById(R.id.view_floatball_menu_ll);
        menuLayout.setPadding(menuLayoutParams.leftMargin, menuLayout.getPaddingTop(),
                menuLayout.getPaddingRight(), menuLayout.getPaddingBottom());
        secondMenuRow = rootView.findViewById(R.id.view_floatball_menu_ll_two);
        firstMenuRow = rootView.findViewById(R.id.view_floatball_menu_ll_first);
        logoLayout = rootView.findViewById(R.id.view_floatball_logo_rl);
        logoButton = rootView.findViewById(R.id.view_floatball_logo_ib);
        logoRedDot = rootView.findViewById(R.id.view_floatball_logo_red_dot_iv);

        userCenterItem = rootView.findViewById(R.id.view_floatball_menu_user_ll);
        websiteItem = rootView.findViewById(R.id.view_floatball_menu_website_ll);
        ugCoinItem = rootView.findViewById(R.id.view_floatball_menu_ugcoin_ll);
        facebookItem = rootView.findViewById(R.id.view_floatball_menu_fb_ll);
        praiseItem = rootView.findViewById(R.id.view_floatball_menu_praise_ll);
        gamItem = rootView.findViewById(R.id.view_floatball_menu_gam_ll);
        feedbackItem = rootView.findViewById(R.id.view_floatball_menu_feedback_ll);
        hideItem = rootView.findViewById(R.id.view_floatball_menu_hide_ll);
        bulletinItem = rootView.findViewById(R.id.view_floatball_menu_bulletin_ll);
        eventItem = rootView.findViewById(R.id.view_floatball_menu_event_ll);
        redBagItem = rootView.findViewById(R.id.view_floatball_menu_earnings_ll);
        naverGameItem = rootView.findViewById(R.id.view_floatball_menu_navergame_ll);
        bindAccountItem = rootView.findViewById(R.id.view_floatball_menu_bind_account_ll);
        thirdRechargeItem = rootView.findViewById(R.id.view_floatball_menu_third_recharge_ll);
        strategyItem = rootView.findViewById(R.id.view_floatball_menu_strategy_station_ll);
        probabilityItem = rootView.findViewById(R.id.view_floatball_menu_probability_ll);
        accountDelItem = rootView.findViewById(R.id.view_floatball_menu_account_del_ll);

        userRedDot = rootView.findViewById(R.id.view_floatball_menu_user_red_dot_iv);
        websiteRedDot = rootView.findViewById(R.id.view_floatball_menu_website_red_dot_iv);
        ugCoinRedDot = rootView.findViewById(R.id.view_floatball_menu_ugcoin_red_dot_iv);
        facebookRedDot = rootView.findViewById(R.id.view_floatball_menu_fb_red_dot_iv);
        praiseRedDot = rootView.findViewById(R.id.view_floatball_menu_praise_red_dot_iv);
        gamRedDot = rootView.findViewById(R.id.view_floatball_menu_gam_red_dot_iv);
        feedbackRedDot = rootView.findViewById(R.id.view_floatball_menu_feedback_red_dot_iv);
        hideRedDot = rootView.findViewById(R.id.view_floatball_menu_hide_red_dot_iv);
        bulletinRedDot = rootView.findViewById(R.id.view_floatball_menu_bulletin_red_dot_iv);
        eventRedDot = rootView.findViewById(R.id.view_floatball_menu_event_red_dot_iv);
        redBagRedDot = rootView.findViewById(R.id.view_floatball_menu_earnings_red_dot_iv);
        naverGameRedDot = rootView.findViewById(R.id.view_floatball_menu_navergame_red_dot_iv);
        bindAccountDot = rootView.findViewById(R.id.view_floatball_menu_bind_account_dot_iv);
        thirdRechargeDot = rootView.findViewById(R.id.view_floatball_menu_third_recharge_dot_iv);
        strategyDot = rootView.findViewById(R.id.view_floatball_menu_strategy_station_dot_iv);

        // Every item gets both listeners: onTouch plays the press animation and returns false, so
        // onClick still receives the click.
        userCenterItem.setOnClickListener(this);
        userCenterItem.setOnTouchListener(this);
        websiteItem.setOnClickListener(this);
        websiteItem.setOnTouchListener(this);
        ugCoinItem.setOnClickListener(this);
        ugCoinItem.setOnTouchListener(this);
        facebookItem.setOnClickListener(this);
        facebookItem.setOnTouchListener(this);
        praiseItem.setOnClickListener(this);
        praiseItem.setOnTouchListener(this);
        gamItem.setOnClickListener(this);
        gamItem.setOnTouchListener(this);
        feedbackItem.setOnClickListener(this);
        feedbackItem.setOnTouchListener(this);
        hideItem.setOnClickListener(this);
        hideItem.setOnTouchListener(this);
        bulletinItem.setOnClickListener(this);
        bulletinItem.setOnTouchListener(this);
        eventItem.setOnClickListener(this);
        eventItem.setOnTouchListener(this);
        redBagItem.setOnClickListener(this);
        redBagItem.setOnTouchListener(this);
        naverGameItem.setOnClickListener(this);
        naverGameItem.setOnTouchListener(this);
        bindAccountItem.setOnClickListener(this);
        bindAccountItem.setOnTouchListener(this);
        thirdRechargeItem.setOnClickListener(this);
        thirdRechargeItem.setOnTouchListener(this);
        strategyItem.setOnClickListener(this);
        strategyItem.setOnTouchListener(this);
        probabilityItem.setOnClickListener(this);
        probabilityItem.setOnTouchListener(this);
        accountDelItem.setOnClickListener(this);
        accountDelItem.setOnTouchListener(this);

        // The window is added while GONE, so nothing appears until showFloatView makes it visible.
        rootView.setVisibility(View.GONE);
        // Because the Handler uses the main looper, handleMessage runs on the UI thread, where
        // updateViewLayout and visibility changes are allowed. The idle thread only sends message
        // codes.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                BlackLog.showLogI(TAG, "Thread Name:" + Thread.currentThread().getName());
                try {
                    // The runOnUiThread branch repeats the same two cases, and runs them only when
                    // an activity is set; any exception from either path is caught and printed.
                    if (ThreadUtils.isMainThread()) {
                        BlackLog.showLogI(TAG, "Thread handler:");
                        // Hide step: shrink the logo to its half-width edge image at 0.6 alpha,
                        // push the new window parameters, then close the menu. It is skipped if
                        // the overlay has been hidden or destroyed since the message was sent.
                        if (msg.what == hideMsgWhat && layoutParams != null && windowManager != null && isShowFloatView()) {
                            changeDiluteState(.6f);
                            windowManager.updateViewLayout(rootView, layoutParams);
                            hideMenu();
                            BlackLog.showLogI(TAG, "Thread handler Name:" + Thread.currentThread().getName());
                        } else if (msg.what == redDotMsgWhat) {
                            // The logo dot mirrors FloatBallInfo's combined red-dot flag each time
                            // this message arrives.
                            logoRedDot.setVisibility(FloatBallInfo.getInstance().hasRedDot() ? View.VISIBLE : View.GONE);
                        }
                    } else {
                        BlackLog.showLogI(TAG, "Thread runOnUi:");
                        if (FloatBallView.this.activity != null) {
                            FloatBallView.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (msg.what == hideMsgWhat && layoutParams != null && windowManager != null && isShowFloatView()) {
                                        changeDiluteState(.6f);
                                        windowManager.updateViewLayout(rootView, layoutParams);
                                        hideMenu();
                                    } else if (msg.what == redDotMsgWhat) {
                                        logoRedDot.setVisibility(FloatBallInfo.getInstance().hasRedDot() ? View.VISIBLE : View.GONE);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Drag versus tap is decided per gesture from the local coordinates saved at ACTION_DOWN;
        // the window position follows raw screen coordinates while dragging.
        logoButton.setOnTouchListener(new View.OnTouchListener() {

            // MIX * 4 gives a 20 px slop in view coordinates before a move counts as a drag.
            final int MIX = 5;
            private float startX = 0;
            private float startY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                BlackLog.showLogE("onTouch -> action:" + action);
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Touching the logo pauses the idle counter so the ball cannot dim while
                        // held.
                        idleSeconds = -2;
                        isDragging = false;
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        isDragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Below the slop, nothing moves, and a later ACTION_UP is treated as a
                        // tap.
                        if (Math.abs(event.getX() - startX) > MIX * 4 || Math.abs(event.getY() - startY) > MIX * 4) {
                            isDragging = true;
                            // Places the window so the finger sits a quarter logo from its left
                            // and half a logo from its top; with logoSize 100 and raw (500, 800),
                            // the window goes to (475, 750).
                            int moveToX = (int) event.getRawX() - logoSize / 2 / 2;
                            int moveToY = (int) event.getRawY() - logoSize / 2;
                            // Skips window updates when the total x plus y change is 5 px or less,
                            // which cuts redundant updateViewLayout calls on small jitter.
                            if (Math.abs(layoutParams.x - moveToX) + Math.abs(layoutParams.y - moveToY) > 5) {
                                layoutParams.x = moveToX;
                                layoutParams.y = moveToY;
                                changeDiluteState(1f);
                                windowManager.updateViewLayout(rootView, layoutParams);
                                hideMenu();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Restarting the counter at 1 means the ball dims about ten idle seconds
                        // after release.
                        idleSeconds = 1;
                        if (isDragging) {
                            // Clamps y near the edges. With screenHeight 1920 and logoSize 100,
                            // rawY 1900 gives y 1850, which is within 100 px of the bottom, so y
                            // becomes 1770. Any rawY under 150 gives y 33.
                            layoutParams.y = (int) event.getRawY() - logoSize / 2;
                            if (screenHeight - layoutParams.y < logoSize) {
                                layoutParams.y = screenHeight - logoSize * 3 / 2;
                            }
                            if ((int) event.getRawY() < logoSize * 3 / 2) {
                                layoutParams.y = logoSize / 3;
                            }
                            // Copies the dot's params so the RelativeLayout rules can be changed.
                            // Passing 0 to addRule clears the rule on the opposite side before the
                            // new alignment is set.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(logoRedDot.getLayoutParams());
                            if ((int) event.getRawX() > screenWidth / 2) {
                                FloatBallView.this.layoutParams.x = screenWidth - logoSize;
                                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
                                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, logoButton.getId());
                            } else {
                                FloatBallView.this.layoutParams.x = 0;
                                layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
                                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, logoButton.getId());
                            }
                            logoRedDot.setLayoutParams(layoutParams);
                            showLogoRedDot();
                            windowManager.updateViewLayout(rootView, FloatBallView.this.layoutParams);
                        } else {
                            // A tap, not a drag. With the menu open and isLeftSide set, the ball
                            // is pinned to the right edge when the tap x plus the 178 dp menu
                            // width passes mid-screen.
                            if (isMenuShown && isLeftSide) {
                                int menuLayoutWidth = DensityUtils.dip2px(FloatBallView.this.activity, 178);
                                // For example, with screenWidth 1080, density 2 and rawX 300: 300
                                // + 356 = 656 > 540, so x becomes 1080 - logoSize.
                                if ((int) event.getRawX() + menuLayoutWidth > screenWidth / 2) {
                                    layoutParams.x = screenWidth - logoSize;
                                    isLeftSide = true;
                                }
                            } else if ((int) event.getRawX() > screenWidth / 2) {
                                if (layoutParams.x > screenWidth - logoSize) {
                                    layoutParams.x = screenWidth - logoSize;
                                }
                                isLeftSide = true;
                            } else {
                                if (layoutParams.x < 0) {
                                    layoutParams.x = 0;
                                }
                                isLeftSide = false;
                            }
                            // The side is set before toggleMenu because showMenu calls
                            // refreshMenuState, which reads isLeftSide to lay out the logo and
                            // menu.
                            toggleMenu();
                        }
                        break;
                }
                // Returning false leaves the ImageButton's own touch handling in place.
                return false;
            }
        });

        // layoutParams must exist before addView. Its height uses floatBallHeight and its y uses
        // screenHeight and logoSize, all set above.
        layoutParams = createLayoutParams();
        windowManager.addView(rootView, layoutParams);
        return true;
    }

    /**
     * Detaches the window if attached and drops the window references. Setting both isDestroyed
     * and idleThread to null makes the idle thread leave its loop within about one second. A later
     * showFloatView needs createFloatView to run first.
     */
    public void destroyFloatView() {
        if (isFloatViewAttached()) {
            windowManager.removeView(rootView);
        }
        isDestroyed = true;
        idleThread = null;
        rootView = null;
        windowManager = null;
        layoutParams = null;
    }

    /**
     * Only hides the attached view. Because isShowFloatView now returns false, the idle counter is
     * parked at -2 until the next touch release.
     */
    public void hideFloatView() {
        if (isFloatViewAttached()) {
            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * Besides answering, this resets idleSeconds to -2 whenever the overlay is missing or not
     * shown; the idle thread calls it each tick, so hiding the overlay pauses the dim countdown.
     */
    public boolean isShowFloatView() {
        if (rootView == null || !rootView.isShown()) {
            idleSeconds = -2;
            return false;
        }
        return true;
    }

    /**
     * Defaults to the left edge at 40% of the screen height.
     */
    public boolean showFloatView() {
        return showFloatView(0, .4);
    }

    /**
     * Returns false and logs when createFloatView has not attached the overlay. x only picks a
     * side, and y is a fraction of the screen height.
     */
    public boolean showFloatView(int x, double y) {
        if (!isFloatViewAttached()) {
            BlackLog.showLogE(TAG, ("ShowFloatView Error : show_floatviwe_before_create"));
            return false;
        }
        rootView.setVisibility(View.VISIBLE);
        // Any nonzero x places the logo flush with the right edge at screenWidth - logoSize; the
        // number itself is not used as a position.
        if (x == 0) {
            // 显示在左边
            layoutParams.x = x;
        } else {
            layoutParams.x = screenWidth - logoSize;
        }
        // The menu is rebuilt before the timer starts; startHideTimer needs the view visible,
        // which it now is.
        refreshMenuState();
        startHideTimer();
        // For example, y 0.4 on a 1920 px screen gives 768.
        layoutParams.y = (int) (screenHeight * y);
        changeDiluteState(1f);
        showLogoRedDot();
        windowManager.updateViewLayout(rootView, layoutParams);
        return true;
    }

    public void showFloatMenu() {
        toggleMenu();
    }

    /**
     * Routed through the handler so the check-and-set of the logo dot happens on the main thread.
     * The dot is only refreshed while the ball is shown and the menu is closed.
     */
    public void showLogoRedDot() {
        if (isShowFloatView() && logoRedDot != null && !isMenuShown) {
            handler.sendEmptyMessage(redDotMsgWhat);
        }
    }

    private void hideLogoRedDot() {
        if (logoRedDot != null) {
            logoRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * No-op when already closed; otherwise it hides the menu and brings back the logo dot that
     * showMenu hid.
     */
    private void hideMenu() {
        if (!isMenuShown) {
            return;
        }
        if (menuScroll != null) {
            menuScroll.setVisibility(View.GONE);
        }
        isMenuShown = false;
        showLogoRedDot();
    }

    /**
     * Refreshes entries and layout before showing the menu, so visibility, sort order and row
     * count match the current FloatBallInfo and login state.
     */
    private void showMenu() {
        hideLogoRedDot();
        if (menuScroll != null) {
            refreshMenuState();
            menuScroll.setVisibility(View.VISIBLE);
            // Passes +menuMarginDp when isLeftSide is set, otherwise -menuMarginDp, so the slide
            // offset's sign follows the side the menu opens toward.
            if (isLeftSide) {
                ReboundUtil.showAnimByTranslationX(menuScroll, menuMarginDp, 0);
            } else {
                ReboundUtil.showAnimByTranslationX(menuScroll, -menuMarginDp, 0);
            }
        }
        isMenuShown = true;
    }

    /**
     * After either branch, the logo is restored to full size and opacity, and the window is
     * updated, because the menu may have changed the root layout's size.
     */
    private void toggleMenu() {
        if (menuScroll != null) {
            if (isMenuShown) {
                hideMenu();
            } else {
                showMenu();
            }
        }
        // The windowManager is not null-checked here, so this relies on createFloatView having
        // run.
        if (layoutParams != null) {
            changeDiluteState(1f);
            windowManager.updateViewLayout(rootView, layoutParams);
        }
    }

    /**
     * Re-reads the screen size after rotation or resize. It returns quietly before createFloatView
     * or after destroyFloatView.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        BlackLog.showLogD(TAG, ("onConfigurationChanged called~"));
        if (windowManager == null || rootView == null || layoutParams == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        int oldX = layoutParams.x;
        int oldY = layoutParams.y;

        // On the isLeftSide side, x is set to the new screen width and the window manager keeps
        // the window on screen. Otherwise the old x is kept; y keeps its old pixel value in every
        // case.
        if (isLeftSide) {
            layoutParams.x = screenWidth;
        } else {
            layoutParams.x = oldX;
        }
        layoutParams.y = oldY;
        windowManager.updateViewLayout(rootView, layoutParams);
    }

    /**
     * Most entries clear their red dot in FloatBallInfo and close the menu before opening their
     * page or dialog, so the dot is gone the next time the menu is rebuilt.
     */
    @Override
    public void onClick(View v) {
        if (v == userCenterItem) {
            // 用户中心
            FloatBallInfo.getInstance().removeUserCenterRedDot();
            hideMenu();
            LayoutDialog.create(activity)
                    .withBlankAccount()
                    .show();
        } else if (v == websiteItem) {
            // 游戏网站
            FloatBallInfo.getInstance().removeGameWebsiteRedDot();
            hideMenu();
            OpenUrlControl.openLinks(websiteItem.getContext(), FloatBallInfo.getInstance().getGameWebsiteUrl());
        } else if (v == ugCoinItem) {
            // UG币
            FloatBallInfo.getInstance().removeUGCoinRedDot();
            hideMenu();
        } else if (v == facebookItem) {
            FloatBallInfo.getInstance().removeFacebookPageRedDot();
            hideMenu();
            OpenUrlControl.openFacebookPage(activity, FloatBallInfo.getInstance().getFacebookPageUrl());
        } else if (v == praiseItem) {
            FloatBallInfo.getInstance().removeFiveStarPraiseRedDot();
            hideMenu();
            OpenUrlControl.popUpGooglePlayPraiseDialog(activity);
        } else if (v == gamItem) {
            // Gam
            FloatBallInfo.getInstance().removeGamGiftRedDot();
            hideMenu();
            GamControl.popUpGamWindow(activity);
        } else if (v == feedbackItem) {
            FloatBallInfo.getInstance().removeCustomerServiceRedDot();
            hideMenu();
            CustomerServiceControl.openPage(activity);
        } else if (v == hideItem) {
            // The shared isHide flag is set before the confirmation prompt is shown.
            FloatBallControl.isHide = true;
            FloatBallInfo.getInstance().removeHideFloatBallRedDot();
            hideMenu();
            PromptDialog.create(activity)
                    .showWithType("ask_hide_float_ball")
                    .show();
        } else if (v == bulletinItem) {
            FloatBallInfo.getInstance().removeBulletinRedDot();
            BulletinControl.bulletinDialogPopUp(activity);
            hideMenu();
        } else if (v == eventItem) {
            FloatBallInfo.getInstance().removeEventRedDot();
            WebDialog.create(activity)
                    .showEvent(FloatBallInfo.getInstance().getEventPageUrl(), null)
                    .show();
            hideMenu();
        } else if (v == naverGameItem) {
            // The Naver and probability entries open their link only when the URL is non-empty,
            // and they leave the menu open.
            if (!TextUtils.isEmpty(FloatBallInfo.getInstance().getNaverGameUrl())) {
                OpenUrlControl.openLinks(activity, FloatBallInfo.getInstance().getNaverGameUrl());
            }
        } else if (v == redBagItem) {
            WebDialog.create(activity)
                    .showReapacket(FloatBallInfo.getInstance().getRedBagPageUrl(), null)
                    .show();
            hideMenu();
        } else if (v == bindAccountItem) {
            hideMenu();
            LayoutDialog.create(activity)
                    .withPassword()
                    .show();
        } else if (v == thirdRechargeItem) {
            hideMenu();
            ThirdRechargeControl.getThirdRechargeList(activity);
        } else if (v == strategyItem) {
            hideMenu();
            StrategyStationControl.openStation(activity, "flow_ball",false);
        } else if (v == probabilityItem) {
            if (!TextUtils.isEmpty(FloatBallInfo.getInstance().getProbabilityUrl())) {
                OpenUrlControl.openLinks(activity, FloatBallInfo.getInstance().getProbabilityUrl());
            }
        } else if (v == accountDelItem) {
            hideMenu();
            AccountDialog.create(activity)
                    .initAccountLayout()
                    .show();
        }
    }

    /**
     * Shared press feedback for every menu item; returning false lets the click through to
     * onClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                ReboundUtil.onTouchDownByView(v);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ReboundUtil.onTouchUpByView(v);
                break;
        }
        return false;
    }

    /**
     * Needs the views, windowManager and layoutParams from createFloatView. It mirrors the logo
     * and menu to the current side, sets each entry's visibility and red dot from FloatBallInfo,
     * sizes the window for one or two rows, then reorders the entries.
     */
    public void refreshMenuState() {
        FrameLayout.LayoutParams menuLayoutParams = (FrameLayout.LayoutParams) menuScroll.getLayoutParams();
        FrameLayout.LayoutParams logoLayoutParams = (FrameLayout.LayoutParams) logoLayout.getLayoutParams();
        // When isLeftSide is set, the logo sits at the end and the menu's margin and padding move
        // to its right side; otherwise everything is mirrored.
        if (isLeftSide) {
            logoLayoutParams.gravity = Gravity.END;
            menuLayoutParams.leftMargin = 0;
            menuLayoutParams.rightMargin = logoSize / 2;
        } else {
            logoLayoutParams.gravity = Gravity.START;
            menuLayoutParams.leftMargin = logoSize / 2;
            menuLayoutParams.rightMargin = 0;
        }
        menuLayout.setPadding(menuLayoutParams.leftMargin, menuLayout.getPaddingTop(),
                menuLayoutParams.rightMargin, menuLayout.getPaddingBottom());
        logoLayout.setLayoutParams(logoLayoutParams);

        // The count restarts on every refresh; each entry that turns VISIBLE adds one through
        // incrementVisibleCount.
        visibleItemCount = 0;
        if (userCenterItem != null) {

            // An entry shows when its state is above 0 and its extra condition holds (login token,
            // valid link, role id and so on). Its red dot shows only when the state is exactly 2,
            // and a state of 2 implies the entry itself passes the first test.
            userCenterItem.setVisibility((FloatBallInfo.getInstance().getUserCenterState() > 0
                    && !TextUtils.isEmpty(SdkUserInfo.getInstance().getUserToken())) ? incrementVisibleCount() : View.GONE);
            userRedDot.setVisibility(FloatBallInfo.getInstance().getUserCenterState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (websiteItem != null) {
            websiteItem.setVisibility((FloatBallInfo.getInstance().getGameWebsiteState() > 0
                    && CheckUtil.checkLink(FloatBallInfo.getInstance().getGameWebsiteUrl())) ? incrementVisibleCount() : View.GONE);
            websiteRedDot.setVisibility(FloatBallInfo.getInstance().getGameWebsiteState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (ugCoinItem != null) {
            ugCoinItem.setVisibility((FloatBallInfo.getInstance().getUGCoinState() > 0
                    && !TextUtils.isEmpty(SdkUserInfo.getInstance().getUserToken())) ? incrementVisibleCount() : View.GONE);
            ugCoinRedDot.setVisibility(FloatBallInfo.getInstance().getUGCoinState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (facebookItem != null) {
            facebookItem.setVisibility((FloatBallInfo.getInstance().getFacebookPageState() > 0
                    && CheckUtil.checkLink(FloatBallInfo.getInstance().getFacebookPageUrl())) ? incrementVisibleCount() : View.GONE);
            facebookRedDot.setVisibility(FloatBallInfo.getInstance().getFacebookPageState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (naverGameItem != null) {
            naverGameItem.setVisibility((FloatBallInfo.getInstance().getNaverGameState() > 0
                    && CheckUtil.checkLink(FloatBallInfo.getInstance().getNaverGameUrl())) ? incrementVisibleCount() : View.GONE);
            naverGameRedDot.setVisibility(FloatBallInfo.getInstance().getNaverGameState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (bindAccountItem != null) {
            // The bind-account entry is always hidden and never counted.
            bindAccountItem.setVisibility(View.GONE);
        }
        if (thirdRechargeItem != null) {
            thirdRechargeItem.setVisibility((FloatBallInfo.getInstance().getThirdRechargeState() > 0
                    && !TextUtils.isEmpty(SdkUserInfo.getInstance().getUserToken())
                    && !TextUtils.isEmpty(GameRoleInfo.getInstance().getRoleId())) ? incrementVisibleCount() : View.GONE);
            BlackLog.showLogD(TAG, "thirdRechargeLl = " + thirdRechargeItem.getVisibility());
            thirdRechargeDot.setVisibility(FloatBallInfo.getInstance().getThirdRechargeState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (strategyItem != null) {
            strategyItem.setVisibility((FloatBallInfo.getInstance().getStrategyStationState() > 0
                    && !TextUtils.isEmpty(SdkUserInfo.getInstance().getUserToken())
                    && !TextUtils.isEmpty(GameRoleInfo.getInstance().getRoleId())) ? incrementVisibleCount() : View.GONE);
            BlackLog.showLogD(TAG, "strategyStationLl = " + strategyItem.getVisibility());
            strategyDot.setVisibility(FloatBallInfo.getInstance().getStrategyStationState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (probabilityItem != null) {
            probabilityItem.setVisibility((FloatBallInfo.getInstance().getProbabilityState() > 0) ? incrementVisibleCount() : View.GONE);
            BlackLog.showLogD(TAG, "probabilityLl = " + probabilityItem.getVisibility());
        }
        if (accountDelItem != null) {
            accountDelItem.setVisibility((FloatBallInfo.getInstance().getAccountDelState() > 0
                    && !TextUtils.isEmpty(SdkUserInfo.getInstance().getUserToken())) ? incrementVisibleCount() : View.GONE);
        }
        if (praiseItem != null) {
            // The praise entry is only offered for the Google Play channel
            switch (SdkConfig.channel) {
                case "google":
                    // Within the google channel, state 2 also lights the praise dot, as with the
                    // other entries.
                    praiseItem.setVisibility((FloatBallInfo.getInstance().getFiveStarPraiseState() > 0) ? incrementVisibleCount() : View.GONE);
                    praiseRedDot.setVisibility(FloatBallInfo.getInstance().getFiveStarPraiseState() == 2 ? View.VISIBLE : View.GONE);
                    break;
                default:
                    praiseItem.setVisibility(View.GONE);
                    break;
            }
        }
        if (gamItem != null) {
            gamItem.setVisibility((FloatBallInfo.getInstance().getGamGiftState() > 0 && !GamInfo.getInstance().isEmpty()) ? incrementVisibleCount() : View.GONE);
            gamRedDot.setVisibility(FloatBallInfo.getInstance().getGamGiftState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (feedbackItem != null) {
            feedbackItem.setVisibility((FloatBallInfo.getInstance().getCustomerServiceState() > 0 &&
                    !TextUtils.isEmpty(CustomerServiceControl.getGetUrl(activity))) ? incrementVisibleCount() : View.GONE);
            feedbackRedDot.setVisibility(FloatBallInfo.getInstance().getCustomerServiceState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (hideItem != null) {
            hideItem.setVisibility(FloatBallInfo.getInstance().getHideFloatBallState() > 0 ? incrementVisibleCount() : View.GONE);
            hideRedDot.setVisibility(FloatBallInfo.getInstance().getHideFloatBallState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (bulletinItem != null) {
            bulletinItem.setVisibility(FloatBallInfo.getInstance().getBulletinState() > 0 ? incrementVisibleCount() : View.GONE);
            bulletinRedDot.setVisibility(FloatBallInfo.getInstance().getBulletinState() == 2 ? View.VISIBLE : View.GONE);
        }

        if (eventItem != null) {
            eventItem.setVisibility((FloatBallInfo.getInstance().getEventState() > 0
                    && CheckUtil.checkLink(FloatBallInfo.getInstance().getEventPageUrl())) ? incrementVisibleCount() : View.GONE);
            eventRedDot.setVisibility(FloatBallInfo.getInstance().getEventState() == 2 ? View.VISIBLE : View.GONE);
        }
        if (redBagItem != null) {
            redBagItem.setVisibility((FloatBallInfo.getInstance().getRedBagState() > 0
                    && CheckUtil.checkLink(FloatBallInfo.getInstance().getRedBagPageUrl())) ? incrementVisibleCount() : View.GONE);
            redBagRedDot.setVisibility(FloatBallInfo.getInstance().getRedBagState() == 2 ? View.VISIBLE : View.GONE);
        }
        // Up to five entries fit one 50 dp row, and the width shrinks by 40 dp per missing entry:
        // 3 visible gives 228 - 2*40 = 148 dp, and 0 visible gives 28 dp.
        if (visibleItemCount <= 5) {
            menuLayoutParams.width = DensityUtils.dip2px(activity, expandedWidthDp - (5 - visibleItemCount) * itemSizeDp);
            logoLayoutParams.topMargin = 0;
            logoLayout.setLayoutParams(logoLayoutParams);
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            floatBallHeight = (int) (menuMarginDp * dm.density);
            layoutParams.height = floatBallHeight;
            windowManager.updateViewLayout(rootView, layoutParams);
            menuLayoutParams.height = floatBallHeight;
            secondMenuRow.setVisibility(View.GONE);
        } else {
            menuLayoutParams.width = DensityUtils.dip2px(activity, expandedWidthDp);
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            logoLayoutParams.topMargin = (int) (18 * dm.density);
            logoLayout.setLayoutParams(logoLayoutParams);
            floatBallHeight = (int) (expandedHeightDp * dm.density);
            layoutParams.height = floatBallHeight;
            windowManager.updateViewLayout(rootView, layoutParams);
            menuLayoutParams.height = floatBallHeight;
            secondMenuRow.setVisibility(View.VISIBLE);
        }
        // Entries are reordered only after their visibility is set, because addSortedMenuItems
        // adds VISIBLE entries only.
        addSortedMenuItems();
        menuScroll.setLayoutParams(menuLayoutParams);
    }

    /**
     * Returns VISIBLE so it can sit inside the visibility ternaries, counting each entry that is
     * shown.
     */
    private int incrementVisibleCount() {
        visibleItemCount++;
        return View.VISIBLE;
    }

    /**
     * Maps a sort-list key to its menu view, or null for an unknown key; a null key would make the
     * string switch throw.
     */
    private View getMenuItemView(String type) {
        switch (type) {
            case USER_CENTER:
                return userCenterItem;
            case GAME_WEBSITE:
                return websiteItem;
            case UG_COIN:
                return ugCoinItem;
            case FACEBOOK_PAGE:
                return facebookItem;
            case FIVESTAR_PRAISE:
                return praiseItem;
            case GAM_GIFT:
                return gamItem;
            case CUSTOMER_SERVICE:
                return feedbackItem;
            case HIDE_FLOATBALL:
                return hideItem;
            case NOTICE:
                return bulletinItem;
            case GAME_EVENT:
                return eventItem;
            case RED_BAG:
                return redBagItem;
            case NAVER_GAME:
                return naverGameItem;
            case USER_BIND_ACCOUNT:
                return bindAccountItem;
            case THIRD_RECHARGE:
                return thirdRechargeItem;
            case STRATEGY:
                return strategyItem;
            case JUMP_LINK:
                return probabilityItem;
            case ACCOUNT_DEL:
                return accountDelItem;
        }
        return null;
    }

    /**
     * When the sort list is null or empty, the rows keep their current children. Otherwise both
     * rows are emptied and refilled in list order with visible entries only.
     */
    private void addSortedMenuItems() {
        ArrayList<String> sortList = FloatBallInfo.getInstance().getSortList();
        if (sortList != null && sortList.size() > 0) {
            // Emptying both rows first lets each view be added again; a key listed twice would add
            // a view that already has a parent, which Android rejects with an exception.
            secondMenuRow.removeAllViews();
            firstMenuRow.removeAllViews();
            for (int i = 0; i < sortList.size(); i++) {
                View childView = getMenuItemView(sortList.get(i));
                BlackLog.showLogD(TAG, "sortList::get::" + sortList.get(i));
                BlackLog.showLogD(TAG, "sortItem::childView::" + childView);
                if (childView != null && childView.getVisibility() == View.VISIBLE) {
                    // The first row takes up to five entries and the rest spill into the second
                    // row. For example, seven entries split 5 and 2. A visible entry whose key is
                    // absent from the list is left out of both rows.
                    if (firstMenuRow.getChildCount() >= 5) {
                        secondMenuRow.addView(childView);
                    } else {
                        firstMenuRow.addView(childView);
                    }
                }
            }
        }
    }

    /**
     * Window parameters for the overlay: a not-focusable panel with top-left gravity, so x and y
     * are pixel offsets from the top-left corner, and a height that starts at floatBallHeight.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // A panel window type sits above the activity's own window and uses that activity's window
        // token.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Not focusable, so keys and the back button still reach the activity. Not touch modal, so
        // touches outside the ball's bounds go to the window behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = floatBallHeight;
        layoutParams.x = 0;
        // Starts one logo above mid-screen; for example, 1920 / 2 - 100 = 860.
        layoutParams.y = screenHeight / 2 - logoSize;
        return layoutParams;
    }

    /**
     * Attached means created and added: after addView the root view has a parent, and
     * destroyFloatView clears the references.
     */
    private boolean isFloatViewAttached() {
        return windowManager != null && rootView != null && rootView.getParent() != null;
    }

    /**
     * Only changes the logo button and layoutParams; each caller must call updateViewLayout
     * afterward for the window to change. Any exception is caught and printed.
     */
    private void changeDiluteState(float alpha) {
        try {
            ViewGroup.LayoutParams buttonLayoutParams = logoButton.getLayoutParams();
            // Below full alpha, the logo shrinks to half width and uses the half-logo image for
            // its side, and x snaps to that edge.
            if (alpha < 1f) {
                buttonLayoutParams.width = logoSize / 2;
                if (layoutParams.x < screenWidth / 2) {
                    BlackLog.showLogI(TAG, "changeDiluteState alpha left Thread Name:" + Thread.currentThread().getName());
                    logoButton.setBackgroundResource(R.drawable.vsdk_floatview_logo_right);
                    layoutParams.x = 0;
                } else {
                    BlackLog.showLogI(TAG, "changeDiluteState alpha right Thread Name:" + Thread.currentThread().getName());
                    logoButton.setBackgroundResource(R.drawable.vsdk_floatview_logo_left);
                    // On the right side, the half-width logo ends at the screen edge; for example,
                    // 1080 - 50 = 1030 when logoSize is 100.
                    layoutParams.x = screenWidth - buttonLayoutParams.width;
                }
            } else {
                buttonLayoutParams.width = logoSize;
                BlackLog.showLogI(TAG, "changeDiluteState logo Thread Name:" + Thread.currentThread().getName());
                logoButton.setBackgroundResource(R.drawable.vsdk_floatview_logo);
            }
            logoButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            logoButton.setLayoutParams(buttonLayoutParams);
            // This sets the whole window's alpha, so the open menu fades along with the logo.
            layoutParams.alpha = alpha;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the one idle thread, once per created overlay, and only while the overlay is shown.
     * Later calls return while that thread exists.
     */
    private void startHideTimer() {
        // Not starting while hidden avoids counting idle time for an invisible ball.
        if (!isShowFloatView()) {
            return;
        }
        if (idleThread != null) {
            return;
        }
        // Cleared so a thread started after destroyFloatView does not stop on its first tick.
        isDestroyed = false;

        // Ticks once per second. Each tick exits once destroyed or replaced, skips while paused or
        // hidden, and otherwise counts up; at 11, about ten seconds after a touch release sets it
        // to 1, it posts the hide message and parks at -2.
        idleThread = new Thread(new Runnable() {
            @Override
            public void run() {
                BlackLog.showLogD(TAG, "floatViewIdelTime = " + idleSeconds);
                while (true) {
                    try {
                        Thread.sleep(1000);
                        // The identity check also stops an older thread that is still sleeping
                        // when a newer one has been started after a destroy and recreate.
                        if (isDestroyed || idleThread != Thread.currentThread()) {
                            break;
                        }
                        // The counter stays parked until the next ACTION_UP sets it to 1.
                        if (idleSeconds <= 0) {
                            continue;
                        }
                        if (!isShowFloatView()) {
                            continue;
                        }
                        // Only the message is sent from here; the view changes run on the main
                        // thread in the handler.
                        idleSeconds++;
                        if (idleSeconds > 10) {
                            handler.sendEmptyMessage(hideMsgWhat);
                            idleSeconds = -2;
                        }
                    } catch (InterruptedException e) {
                        BlackLog.showLogE(TAG, e.toString());
                    }
                }
            }
        });

        idleThread.start();
    }
}
