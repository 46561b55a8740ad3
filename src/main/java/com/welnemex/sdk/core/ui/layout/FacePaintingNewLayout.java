/*
 * Shows a list of promotional image items in a dialog, one item at a time, and sizes and places
 * the dialog window from the screen orientation and each item's position type. restoreState starts
 * at item 0. The close button advances through goToItem, and moving past the last item closes the
 * dialog and hands control back to ThirdRechargeControl. Tapping the image or the jump button runs
 * one action chosen by the item's jump type: a game callback, a pay flow, an embedded web page, an
 * external link or a points gift dialog. A tick box stores a per-role, per-image flag as JSON in
 * preferences, and a main-looper Handler counts a static seconds value down into a countdown
 * label.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.res.DensityUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.control.BulletinControl;
import com.welnemex.sdk.core.control.LogReportControl;
import com.welnemex.sdk.core.control.OpenUrlControl;
import com.welnemex.sdk.core.control.PreferencesControl;
import com.welnemex.sdk.core.control.RechargeControl;
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.control.SharedPreferencesControl;
import com.welnemex.sdk.core.control.ThirdRechargeControl;
import com.welnemex.sdk.core.data.entity.CustomerServiceEntity;
import com.welnemex.sdk.core.data.entity.IntegralEntity;
import com.welnemex.sdk.core.data.info.FacePaintingNewInfo;
import com.welnemex.sdk.core.data.info.FloatBallInfo;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.IabOrderInfo;
import com.welnemex.sdk.core.data.info.IntegralStoreInfo;
import com.welnemex.sdk.core.ui.dialog.BulletinDialog;
import com.welnemex.sdk.core.ui.dialog.GiftDialog;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.core.util.DateUtil;
import com.welnemex.sdk.core.util.ScreenUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.OrderInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Currency;

import org.json.JSONObject;

/**
 * Driven by BaseLayout's lifecycle hooks: initView inflates the views and then calls restoreState,
 * so every view field is null until initView has run, and each method that touches the views must
 * come after it.
 */
public class FacePaintingNewLayout extends BaseLayout {

    /**
     * Main-looper handler for the countdown: message 1 is a one-second tick that reschedules
     * itself, and any other message code cancels everything pending. Each way out of an item
     * removes its messages first, so the tick stops when the item is left.
     */
    private Handler timerHandler;
    //webview
    private WebView webView;
    private static final String TAG = "FacePaintingNewLayout";
    private BulletinDialog dialog;
    private RelativeLayout rootLayout;
    private RelativeLayout contentLayout;
    private ImageView contentImage;
    /**
     * Written only by the timer handler, which null-checks it because a tick could arrive before
     * initView has set it.
     */
    private TextView countDownText;
    private ImageView closeImage;
    private ImageView selectImage;
    private LinearLayout hintLayout;
    private ImageView jumpImage;
    private TextView hintText;
    /**
     * Tick box state for the item on screen. The close action resets it to false so the next item
     * starts unticked, which matches the unticked image that showItem sets.
     */
    private boolean agreed;
    /**
     * Holds this layout so the inner PageWebViewClient can call dismissLoading on it.
     */
    private BaseLayout selfLayout;
    /**
     * Index into items of the item on screen. It can reach items.size() after the last item, which
     * is why handleJump checks the bound before reading.
     */
    private int currentIndex;
    /**
     * Display order is the list order, and it is stored exactly as the caller passed it.
     */
    private final ArrayList<FacePaintingNewInfo.FacePaintingItem> items;
    /**
     * Event names passed to LogReportControl: "show" once per display in showItem, and "click" for
     * each successful jump in handleJump.
     */
    private static final String SHOW_EVENT = "show";
    private static final String CLICK_EVENT = "click";
    /**
     * Static, so every instance of this layout shares it. The handler reads it and decrements it
     * once per tick.
     */
    private static long countDownSeconds;
    private int pendingTicks = 0;

    private int retryTicks = 0;

    /**
     * Only stores its arguments and builds the handler. Nothing is shown until the base class
     * calls initView.
     */
    public FacePaintingNewLayout(BulletinDialog dialog, ArrayList<FacePaintingNewInfo.FacePaintingItem> items, Activity act) {
        super(act);
        // Bound to the main looper because handleMessage writes to countDownText, and views may
        // only be touched from the UI thread.
        this.timerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    BlackLog.showLogE("handlerTimer handleMessage= " + msg.what);
                    // Example: with 3661 seconds left, the next tick stores 3660 and shows it
                    // formatted by DateUtil, then reschedules. Once the count is 0 it shows zeros
                    // and does not reschedule, which ends the loop.
                    if (countDownSeconds > 0) {
                        countDownSeconds--;
                        if (countDownText != null) {
                            countDownText.setText(DateUtil.getCountDownTime((int) countDownSeconds));
                        }
                        // Sending message 1 again one second later is what makes the tick repeat.
                        // It goes on until the count reaches zero or someone removes the handler's
                        // messages.
                        if (timerHandler != null)
                            timerHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        if (countDownText != null) {
                            countDownText.setText("00 : 00 : 00");
                        }
                    }
                } else {
                    // Any message code other than 1 clears every pending message, including queued
                    // ticks.
                    if (timerHandler != null) {
                        timerHandler.removeCallbacksAndMessages(null);
                    }
                }
            }
        };
        this.selfLayout = this;
        this.dialog = dialog;
        this.items = items;
    }

    @Override
    protected void initView() {
        BlackLog.showLogI(TAG, "initView:");
        // On API 28 and later, the dialog window is allowed to extend into short-edge display
        // cutouts, so the full-screen "big" layout also covers notch areas. This step assumes
        // dialog.getWindow() is not null.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            dialog.getWindow().setAttributes(lp);
        }
        View view;
        LayoutInflater inflater = LayoutInflater.from(mGameAct);
        int orientation = mGameAct.getResources().getConfiguration().orientation;
        // Landscape uses its own layout file. It also makes the window background transparent and
        // non-touch-modal while watching outside touches, so touches outside the dialog reach the
        // game window behind it. Portrait keeps the dialog's default window flags.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view = inflater.inflate(R.layout.vsdk_layout_face_paint_new_landscape, null);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            }
        } else
            view = inflater.inflate(R.layout.vsdk_layout_face_paint_new_portrait, null);

        rootLayout = view.findViewById(R.id.layout_face_rl);
        contentLayout = view.findViewById(R.id.layout_face_content_ll);
        contentImage = view.findViewById(R.id.layout_face_content_iv);
        countDownText = view.findViewById(R.id.layout_face_content_count_down_time_tv);
        closeImage = view.findViewById(R.id.layout_face_close_iv);
        selectImage = view.findViewById(R.id.layout_face_select_iv);
        jumpImage = view.findViewById(R.id.layout_face_jump_iv);
        hintText = view.findViewById(R.id.layout_face_hint_tv);
        hintLayout = view.findViewById(R.id.layout_face_hint_ll);
        // All seven views share one listener. onClick sorts them by identity into three actions:
        // close, jump and tick.
        closeImage.setOnClickListener(this);
        selectImage.setOnClickListener(this);
        hintLayout.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        contentImage.setOnClickListener(this);
        jumpImage.setOnClickListener(this);
        hintText.setOnClickListener(this);

        // The content must be set before restoreState, because showItem then changes the layout
        // params of views that are already attached to the dialog window.
        dialog.setContentView(view);
        restoreState();
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View view) {
        // The pre-increment stores the new index before goToItem runs. On the last item (index
        // size-1) it becomes size, so goToItem closes the dialog.
        if (view == closeImage) {
            //运营活动-关闭页面
            agreed = false;
            goToItem(++currentIndex);
        } else if (view == jumpImage || view == contentLayout || view == contentImage) {
            //运营活动-跳转
            BlackLog.showLogW(TAG, "jumpUrl click" );
            handleJump();
        } else if (view == selectImage || view == hintText || view == hintLayout) {
            if (agreed) {
                agreed = false;
                saveTodayShowState(currentIndex, false);
                selectImage.setImageBitmap(BitmapFactory.decodeResource(mGameAct.getResources(), R.drawable.vsdk_termservice_unclicked));
            } else {
                agreed = true;
                saveTodayShowState(currentIndex, true);
                selectImage.setImageBitmap(BitmapFactory.decodeResource(mGameAct.getResources(), R.drawable.vsdk_termservice_clicked));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null)
            webView.destroy();
        BlackLog.showLogW(TAG, "onDestroy");
        if (timerHandler != null)
            timerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }


    @Override
    public void onPresentSuccess(int classifier, BaseEntity.Response response) {

    }

    @Override
    public void onPresentError(int classifier, ErrorInfo error) {

    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void restoreState() {
        if (items != null && items.size() > 0) {
            showItem(0);
        } else {
            if (timerHandler != null)
                timerHandler.removeCallbacksAndMessages(null);
            dialog.closeDialog();
        }
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    /**
     * The first call builds a rounded-corner WebView, lets the dialog configure it, attaches
     * PageWebViewClient and adds it to contentLayout. Later calls reuse that same view. The
     * content area is then widened to a minimum size: 550x270 dp in landscape, or 340x500 dp in
     * portrait.
     */
    protected void openInternalPage(String url) {
        if (webView == null) {
            webView = new FacePaintingLayout.CornersWebView(mCtx);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(lp);
            dialog.configureWebView(webView);
            PageWebViewClient client = new PageWebViewClient();
            webView.setWebViewClient(client);
            contentLayout.addView(webView);
        }
        int orientation = mGameAct.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams landLp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            // The resize runs only when the current width is below the minimum. A "big" item's
            // width is MATCH_PARENT (-1), which is below any positive pixel value, so it qualifies
            // too. Example: a 180 dp landscape item gets a centered window 550 dp wide with
            // wrap-content height.
            if (landLp.width < ScreenUtil.dpToPx(550)) {
                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.gravity = Gravity.CENTER;
                    params.width = ScreenUtil.dpToPx(550);
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.x = 0;
                    params.y = 0;
                    window.setAttributes(params);
                }
                // The content params object is changed in place, without a call to
                // setLayoutParams.
                landLp.width = ScreenUtil.dpToPx(550);
                landLp.height = ScreenUtil.dpToPx(270);
            }
        } else {
            RelativeLayout.LayoutParams portLp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            if (portLp.width < ScreenUtil.dpToPx(340)) {
                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.gravity = Gravity.CENTER;
                    params.width = ScreenUtil.dpToPx(340);
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.x = 0;
                    params.y = 0;
                    window.setAttributes(params);
                }
                portLp.width = ScreenUtil.dpToPx(340);
                portLp.height = ScreenUtil.dpToPx(500);
            }
        }
        // Made visible on every call, because goToItem hides it when moving to the next item.
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    /**
     * Dismisses the loading indicator when a page finishes or any error arrives. Links stay inside
     * the WebView only for http and https; any other scheme is passed to OpenUrlControl.
     */
    class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            BlackLog.showLogD("webView = " + view + " onPageFinished() url = " + url);
            selfLayout.dismissLoading();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            BlackLog.showLogD("webView = " + view + " onPageStarted() url = " + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            BlackLog.showLogE("webView = " + view + " onReceivedError errorCode = " + errorCode + " description = " + description + " failingUrl = " + failingUrl);
            selfLayout.dismissLoading();
        }

        @Override
        @Deprecated
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true in every path, so the WebView does not load a URL by itself: http and
            // https are loaded explicitly with loadUrl, and other schemes go to OpenUrlControl. An
            // exception still ends in returning true, so that URL is not loaded.
            BlackLog.showLogD("webView = " + view + " shouldOverrideUrlLoading -> url:" + url);
            try {
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    OpenUrlControl.openLinks(mGameAct, url);
                    return true;
                }
                view.loadUrl(url);
            } catch (Exception e) {

            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
            // On API above 23 it logs the error and dismisses loading. Main-frame errors are then
            // passed to the legacy overload so both paths share its handling, while sub-resource
            // errors stop here.
            if (Build.VERSION.SDK_INT > 23) {
                BlackLog.showLogE("webView = " + view + " onReceivedError request -> [ url = " + request.getUrl() + " isForMainFrame = " + request.isForMainFrame() + " hasGesture = " + request.hasGesture() + " ] error -> [ ErrorCode = " + error.getErrorCode() + " Description = " + error.getDescription() + " ]");
                selfLayout.dismissLoading();
                if (request.isForMainFrame()) {
                    onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Uses the same routing as the string overload, but only behind the API check. When
            // the check fails it still returns true, so nothing loads.
            if (Build.VERSION.SDK_INT > 23) {
                BlackLog.showLogD("request webView = " + view + " shouldOverrideUrlLoading" + " -> url:" + request.getUrl().toString());
                try {
                    String url = request.getUrl().toString();
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        OpenUrlControl.openLinks(mGameAct, url);
                        return true;
                    }
                    view.loadUrl(url);
                } catch (Exception e) {
                }
            }
            return true;
        }


        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // HTTP error statuses are logged and dismiss loading. The page stays as it is and
            // nothing else happens.
            if (Build.VERSION.SDK_INT > 23) {
                BlackLog.showLogE("webView = " + view + " onReceivedHttpError request -> [ url = " + request.getUrl() + " isForMainFrame = " + request.isForMainFrame() + " hasGesture = " + request.hasGesture() + " ] response -> [ StatusCode = " + errorResponse.getStatusCode() + " MimeType = " + errorResponse.getMimeType() + " ReasonPhrase = " + errorResponse.getReasonPhrase() + " Encoding = " + errorResponse.getEncoding() + " ]");
                selfLayout.dismissLoading();
            }
        }
    }

    private void saveTodayShowState(int index, boolean state) {
        // The stored JSON sits under a key made from the role id. Each image writes its own
        // boolean, and all images share one "tpInputTime" timestamp that is overwritten on every
        // save. Example: role "42" ticking image "7" stores
        // {"fpTadayShowPrefix7":true,"tpInputTime":...} under facePaintTodayShow42.
        String tpTadayShowState = PreferencesControl.getString(mGameAct, "facePaintTodayShow" + GameRoleInfo.getInstance().getRoleId(), "");
        try {
            JSONObject jsonObject;
            if (!TextUtils.isEmpty(tpTadayShowState)) {
                jsonObject = new JSONObject(tpTadayShowState);
            } else {
                jsonObject = new JSONObject();
            }
            jsonObject.put("fpTadayShowPrefix" + items.get(index).getImageId(), state);
            jsonObject.put("tpInputTime", DateUtil.getCurrentFormatTime());
            PreferencesControl.putString(mGameAct, "facePaintTodayShow" + GameRoleInfo.getInstance().getRoleId(), jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            BlackLog.showLogD(TAG, "updateTodayShowState:" + e.toString());
        }
    }

    private void showItem(int index) {
        // currentIndex is set first, so the close and jump handlers act on whichever item ends up
        // shown, including after skips.
        currentIndex = index;
        // Past the end, it cancels the timer, closes the dialog, clears ThirdRechargeControl's
        // face-painting flag and asks it for the recharge popup.
        if (index >= items.size()) {
            if (timerHandler != null)
                timerHandler.removeCallbacksAndMessages(null);
            dialog.closeDialog();
            ThirdRechargeControl.setHasFacePainting(false);
            ThirdRechargeControl.rechargePaintingPopup(dialog.superActivity, 0);
        } else {
            FacePaintingNewInfo.FacePaintingItem item = items.get(index);
            File imageFile = item.getImageFile();
            // Items whose image file is missing are skipped through the recursive call at the end.
            // Example: if items 0 and 1 have no file, item 2 is shown; if no item has a file, the
            // index reaches size and the dialog closes.
            if (imageFile != null && imageFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                contentImage.setImageBitmap(bitmap);
                File jumpFile = item.getJumpFile();
                // The jump button appears only for button type 1 with an existing jump file.
                // Otherwise it is GONE, and the content image and area still trigger handleJump.
                if (item.getJumpBtnType() == 1 && jumpFile != null && jumpFile.exists()) {
                    Bitmap jumpBitmap = BitmapFactory.decodeFile(jumpFile.getAbsolutePath());
                    jumpImage.setImageBitmap(jumpBitmap);
                    jumpImage.setVisibility(View.VISIBLE);
                } else {
                    jumpImage.setVisibility(View.GONE);
                }
                // Resets the tick image to unticked for each newly shown item.
                selectImage.setImageBitmap(BitmapFactory.decodeResource(mGameAct.getResources(), R.drawable.vsdk_termservice_unclicked));
                // The show event is reported for each display, before the window is laid out.
                LogReportControl.reportNewFacePaintingLog(mGameAct, SHOW_EVENT, item.getImageId(), item.getImageName(), item.getImageUrl());
                int orientation = mGameAct.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    Window window = dialog.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

                        String location = item.getPositionType();
                        // equals is called on the position type directly, so it must not be null.
                        // "big" fills the whole window with the face background color, uses
                        // MATCH_PARENT sizes and gives the window MATCH_PARENT at the center.
                        if (location.equals("big")) {
                            rootLayout.setBackgroundColor(mGameAct.getResources().getColor(R.color.vsdk_face_bg));

                            FrameLayout.LayoutParams rootLayoutLp = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                            rootLayoutLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            rootLayoutLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                            contentLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            contentLp.height = ViewGroup.LayoutParams.MATCH_PARENT;


                            ViewGroup.LayoutParams closeImageLp = closeImage.getLayoutParams();
                            closeImageLp.width = ScreenUtil.dpToPx(25);
                            closeImageLp.height = ScreenUtil.dpToPx(25);
                            closeImage.setLayoutParams(closeImageLp);

                            params.gravity = Gravity.CENTER;
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.x = 0;
                            params.y = 0;
                            window.setAttributes(params);
                        } else {
                            // Any other landscape position gives a small floating window: window
                            // 180x220 dp, content 180x180 dp, transparent root, and a 150x60 dp
                            // jump button lifted 25 dp over the image.
                            int dpToPx = ScreenUtil.dpToPx(180);
                            int dpToPx1 = ScreenUtil.dpToPx(220);
                            window.setLayout(dpToPx, dpToPx1);

                            rootLayout.setBackgroundColor(mGameAct.getResources().getColor(R.color.vsdk_transparent));

                            RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                            contentLp.width = ScreenUtil.dpToPx(180);
                            contentLp.height = ScreenUtil.dpToPx(180);
                            contentLayout.setLayoutParams(contentLp);


                            ViewGroup.LayoutParams closeImageLp = closeImage.getLayoutParams();
                            closeImageLp.width = ScreenUtil.dpToPx(25);
                            closeImageLp.height = ScreenUtil.dpToPx(25);
                            closeImage.setLayoutParams(closeImageLp);

                            RelativeLayout.LayoutParams jumpImageLp = (RelativeLayout.LayoutParams) jumpImage.getLayoutParams();
                            jumpImageLp.width = ScreenUtil.dpToPx(150);
                            jumpImageLp.height = ScreenUtil.dpToPx(60);
                            jumpImage.setLayoutParams(jumpImageLp);
                            jumpImage.setTranslationY(ScreenUtil.dpToPx(-25));
                            int locationCode = -1;
                            // Position strings map to codes, and codes map to gravity. Any unknown
                            // string keeps -1 and falls to the default, a centered window.
                            switch (location) {
                                case "left_up":
                                    locationCode = 0;
                                    break;
                                case "left_down":
                                    locationCode = 1;
                                    break;
                                case "right_up":
                                    locationCode = 2;
                                    break;
                                case "right_down":
                                    locationCode = 3;
                                    break;
                                case "center":
                                    locationCode = 4;
                                    break;

                            }
                            switch (locationCode) {
                                case 0:
                                    //左上：0
                                    window.setGravity(Gravity.TOP | Gravity.LEFT);
                                    // With a left or right and top or bottom gravity, x and y are
                                    // offsets from those edges. Landscape uses a quarter of the
                                    // width, plus a fifth of the height from the top or a seventh
                                    // from the bottom. Example: on 2400x1080, left_up gives x=600,
                                    // y=216; right_down gives 600 from the right and 154 from the
                                    // bottom.
                                    params.x = ScreenUtil.getScreenWidth() / 4;
                                    params.y = ScreenUtil.getScreenHeight() / 5;
                                    break;
                                case 1:
                                    //左下：1
                                    window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                                    params.x = ScreenUtil.getScreenWidth() / 4;
                                    params.y = ScreenUtil.getScreenHeight() / 7;
                                    break;
                                case 2:
                                    //右上：2
                                    window.setGravity(Gravity.TOP | Gravity.RIGHT);
                                    params.x = ScreenUtil.getScreenWidth() / 4;
                                    params.y = ScreenUtil.getScreenHeight() / 5;
                                    break;
                                case 3:
                                    //右下：3
                                    window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                                    params.x = ScreenUtil.getScreenWidth() / 4;
                                    params.y = ScreenUtil.getScreenHeight() / 7;
                                    break;
                                case 4:
                                    //居中：4
                                    window.setGravity(Gravity.CENTER);
                                    break;

                                default:
                                    window.setGravity(Gravity.CENTER);
                                    break;
                            }
                            BlackLog.showLogD(TAG, "Screen width:" + ScreenUtil.getScreenWidth());
                            BlackLog.showLogD(TAG, "Screen height:" + ScreenUtil.getScreenHeight());
                            BlackLog.showLogD(TAG, "Screen x:" + params.x);
                            BlackLog.showLogD(TAG, "Screen y:" + params.y);
                            // Applies the gravity offsets that were set on params. Centered
                            // positions keep x and y at whatever the attributes already held.
                            window.setAttributes(params);
                        }
                    }
                    // The tip row is hidden as a whole (container, tick image and text) when
                    // tipBtn is 0. Any other value shows it.
                    hintLayout.setVisibility(item.getTipBtn() == 0 ? View.GONE : View.VISIBLE);
                    selectImage.setVisibility(item.getTipBtn() == 0 ? View.GONE : View.VISIBLE);
                    hintText.setVisibility(item.getTipBtn() == 0 ? View.GONE : View.VISIBLE);
                } else {
                    Window window = dialog.getWindow();
                    if (window != null) {
                        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                        String location = item.getPositionType();

                        // The portrait "big" branch has the same structure as in landscape. The
                        // only difference is that here the jump button is also resized to 150x60
                        // dp and loses any earlier lift.
                        if (location.equals("big")) {
                            rootLayout.setBackgroundColor(mGameAct.getResources().getColor(R.color.vsdk_face_bg));

                            FrameLayout.LayoutParams rootLayoutLp = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                            rootLayoutLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            rootLayoutLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                            contentLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            contentLp.height = ViewGroup.LayoutParams.MATCH_PARENT;

                            RelativeLayout.LayoutParams jumpImageLp = (RelativeLayout.LayoutParams) jumpImage.getLayoutParams();
                            jumpImageLp.width = ScreenUtil.dpToPx(150);
                            jumpImageLp.height = ScreenUtil.dpToPx(60);
                            jumpImage.setLayoutParams(jumpImageLp);
                            jumpImage.setTranslationY(ScreenUtil.dpToPx(0));

                            ViewGroup.LayoutParams closeImageLp = closeImage.getLayoutParams();
                            closeImageLp.width = ScreenUtil.dpToPx(25);
                            closeImageLp.height = ScreenUtil.dpToPx(25);
                            closeImage.setLayoutParams(closeImageLp);

                            params.gravity = Gravity.CENTER;
                            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                            params.x = 0;
                            params.y = 0;
                            window.setAttributes(params);

                        } else {
                            // The small portrait window is 180x250 dp, taller than in landscape.
                            // It leaves room for a smaller 120x35 dp jump button lifted 50 dp.
                            int dpToPx = ScreenUtil.dpToPx(180);
                            int dpToPx1 = ScreenUtil.dpToPx(250);
                            window.setLayout(dpToPx, dpToPx1);
                            rootLayout.setBackgroundColor(mGameAct.getResources().getColor(R.color.vsdk_transparent));
                            RelativeLayout.LayoutParams contentLp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                            contentLp.width = ScreenUtil.dpToPx(180);
                            contentLp.height = ScreenUtil.dpToPx(180);
                            contentLayout.setLayoutParams(contentLp);

                            ViewGroup.LayoutParams closeImageLp = closeImage.getLayoutParams();
                            closeImageLp.width = ScreenUtil.dpToPx(25);
                            closeImageLp.height = ScreenUtil.dpToPx(25);
                            closeImage.setLayoutParams(closeImageLp);

                            RelativeLayout.LayoutParams jumpImageLp = (RelativeLayout.LayoutParams) jumpImage.getLayoutParams();
                            jumpImageLp.width = ScreenUtil.dpToPx(120);
                            jumpImageLp.height = ScreenUtil.dpToPx(35);
                            jumpImage.setLayoutParams(jumpImageLp);
                            jumpImage.setTranslationY(ScreenUtil.dpToPx(-50));

                            int locationCode = -1;
                            switch (location) {
                                case "left_up":
                                    locationCode = 0;
                                    break;
                                case "left_down":
                                    locationCode = 1;
                                    break;
                                case "right_up":
                                    locationCode = 2;
                                    break;
                                case "right_down":
                                    locationCode = 3;
                                    break;
                                case "center":
                                    locationCode = 4;
                                    break;

                            }
                            switch (locationCode) {
                                case 0:
                                    //左上：0
                                    window.setGravity(Gravity.TOP | Gravity.LEFT);
                                    // Portrait offsets use a seventh of the width instead of a
                                    // quarter. Example: on 1080x2400, left_up gives x=154, y=480;
                                    // left_down gives x=154, y=342 from the bottom.
                                    params.x = ScreenUtil.getScreenWidth() / 7;
                                    params.y = ScreenUtil.getScreenHeight() / 5;
                                    break;
                                case 1:
                                    //左下：1
                                    window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                                    params.x = ScreenUtil.getScreenWidth() / 7;
                                    params.y = ScreenUtil.getScreenHeight() / 7;
                                    break;
                                case 2:
                                    //右上：2
                                    window.setGravity(Gravity.TOP | Gravity.RIGHT);
                                    params.x = ScreenUtil.getScreenWidth() / 7;
                                    params.y = ScreenUtil.getScreenHeight() / 5;
                                    break;
                                case 3:
                                    //右下：3
                                    window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                                    params.x = ScreenUtil.getScreenWidth() / 7;
                                    params.y = ScreenUtil.getScreenHeight() / 7;
                                    break;
                                case 4:
                                    //居中：4
                                    window.setGravity(Gravity.CENTER);
                                    break;
                                default:
                                    window.setGravity(Gravity.CENTER);
                            }
                            BlackLog.showLogD(TAG, "Screen width:" + ScreenUtil.getScreenWidth());
                            BlackLog.showLogD(TAG, "Screen height:" + ScreenUtil.getScreenHeight());
                            BlackLog.showLogD(TAG, "Screen x:" + params.x);
                            BlackLog.showLogD(TAG, "Screen y:" + params.y);
                            window.setAttributes(params);
                        }
                    }
                    hintLayout.setVisibility(item.getTipBtn() == 0 ? View.GONE : View.VISIBLE);
                    selectImage.setVisibility(item.getTipBtn() == 0 ? View.GONE : View.VISIBLE);
                    hintText.setVisibility(item.getTipBtn() == 0 ? View.GONE : View.VISIBLE);
                }
                // Per-role, per-image display counter, increased once each time the item is
                // actually shown. Skipped items are not counted.
                String key = "facePaintShowTimes_" + GameRoleInfo.getInstance().getRoleId() + "_" + item.getImageId();
                int time = SharedPreferencesControl.getInt(mGameAct, key, 0);
                SharedPreferencesControl.putInt(mGameAct, key, time + 1);
            } else {
                // Pre-increment then recursion: the next index is stored and tried, and this
                // repeats until an item shows or the end-of-list branch closes the dialog.
                showItem(++currentIndex);
            }
        }
    }

    private void goToItem(int index) {
        // Cancels the timer before doing anything else, so a tick for the old item cannot update
        // the next one.
        if (timerHandler != null)
            timerHandler.removeCallbacksAndMessages(null);
        // The end-of-list handling matches showItem's. It is checked here as well because
        // showItem's own check would skip undoing the web view state below.
        if (index >= items.size()) {
            dialog.closeDialog();
            ThirdRechargeControl.setHasFacePainting(false);
            ThirdRechargeControl.rechargePaintingPopup(dialog.superActivity, 0);
        } else {
            // Undoes what an internal jump may have changed: it hides the WebView, clears the
            // white background and shows the image again before the next item is drawn.
            if (webView != null)
                webView.setVisibility(View.GONE);
            contentLayout.setBackgroundColor(Color.TRANSPARENT);
            contentImage.setVisibility(View.VISIBLE);
            showItem(index);
        }
    }

    /**
     * 拼接参数
     */
    private String buildJumpUrl(String url) {
        // A token-check request supplies the URL suffix, and CheckUtil attaches it to the item's
        // jump data. An empty result makes the internal and external jumps do nothing.
        CustomerServiceEntity.CheckTokenRequest request = new CustomerServiceEntity.CheckTokenRequest(mGameAct);
        BlackLog.showLogD(TAG, "complet url:" + CheckUtil.checkLinkAndSpliceParameter(url, request.getUrlSuffix()));
        return CheckUtil.checkLinkAndSpliceParameter(url, request.getUrlSuffix());
    }

    /**
     * jump pay.
     */
    private void startPay(String imgId, FacePaintingNewInfo.PayData payData) {
        // The pay-limit check for this image must succeed before any order is built. On cancel or
        // error, nothing happens.
        BulletinControl.checkPayLimit(mGameAct, imgId, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String s) {
                final OrderInfo orderInfo = new OrderInfo();
                // parseDouble and Currency.getInstance throw on a malformed amount or an unknown
                // ISO currency code. The rest of the order comes from the current GameRoleInfo,
                // and the role level is parsed only when it is not empty.
                orderInfo.setAmount(Double.parseDouble(payData.getAmount()));
                orderInfo.setCurrency(Currency.getInstance(payData.getAmountType()));
                orderInfo.setGoodsId(payData.getGoodsId());
                orderInfo.setGoodsName(payData.getGoodsName());
                orderInfo.setProductId(payData.getProductId());
                orderInfo.setProductName(payData.getProductName());
                orderInfo.setServerId(GameRoleInfo.getInstance().getServerId());
                orderInfo.setServerName(GameRoleInfo.getInstance().getServerName());
                orderInfo.setRoleId(GameRoleInfo.getInstance().getRoleId());
                orderInfo.setRoleName(GameRoleInfo.getInstance().getRoleName());
                if (!TextUtils.isEmpty(GameRoleInfo.getInstance().getRoleLevel())) {
                    orderInfo.setRoleLevel(Integer.parseInt(GameRoleInfo.getInstance().getRoleLevel()));
                }

                // The pay task starts on a new thread. A successful order is reported against the
                // image id that was captured here.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RechargeControl.starJumpPayTask(orderInfo, new ISDK.Callback<IabOrderInfo>() {
                            @Override
                            public void onSuccess(final IabOrderInfo iabOrderInfo) {
                                LogReportControl.reportFacePaintingPayOrder(mCtx, iabOrderInfo, imgId);
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onError(ErrorInfo error) {

                            }
                        });
                    }
                }).start();

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(ErrorInfo error) {

            }
        });
    }

    private void handleJump() {
        // Everything runs inside a try block, so an exception from an item's data or a control
        // class is printed and the dialog stays as it is.
        try {
            // Any jump first stops the countdown tick, even if the jump type then leads to no
            // action.
            if (timerHandler != null)
                timerHandler.removeCallbacksAndMessages(null);
            if (currentIndex >= items.size()) {
                return;
            }
            String jumpUrl = items.get(currentIndex).getJumpData();
            String jumpType = items.get(currentIndex).getJumpType();
            // A missing or empty jump type makes the tap do nothing. The same holds for any type
            // string not matched below.
            if (TextUtils.isEmpty(jumpType)) {
                return;
            }
            // "game" passes the jump data to the registered face-painting callback, reports the
            // click and closes the dialog. Without a callback or page it only logs, and the dialog
            // stays open.
            if (jumpType.equals("game")) {
                final String page = items.get(currentIndex).getJumpData();
                if (BulletinControl.getFacePaintingCallback() != null && !TextUtils.isEmpty(page)) {
                    BulletinControl.getFacePaintingCallback().onSuccess(page);
                    FacePaintingNewInfo.FacePaintingItem item = items.get(currentIndex);
                    //运营活动-跳转游戏
                    LogReportControl.reportNewFacePaintingLog(mGameAct, CLICK_EVENT, item.getImageId(), item.getImageName(), item.getImageUrl());
                    if (timerHandler != null)
                        timerHandler.removeCallbacksAndMessages(null);
                    dialog.closeDialog();
                } else {
                    BlackLog.showLogW(TAG, "Page Error");
                }
            } else if (jumpType.equals("pay")) {
                FacePaintingNewInfo.PayData payData = items.get(currentIndex).getPayData();

                // "pay" needs a jump-pay listener and pay data. startPay finishes asynchronously,
                // but the dialog is closed right after it is started.
                if (RechargeControl.hasJumpPayListener() && payData != null) {
                    startPay(items.get(currentIndex).getImageId(), payData);
                    FacePaintingNewInfo.FacePaintingItem item = items.get(currentIndex);
                    //运营活动-跳转支付页面
                    LogReportControl.reportNewFacePaintingLog(mGameAct, CLICK_EVENT, item.getImageId(), item.getImageName(), item.getImageUrl());
                    if (timerHandler != null)
                        timerHandler.removeCallbacksAndMessages(null);
                    dialog.closeDialog();
                } else {
                    BlackLog.showLogW(TAG, "Page Error");
                }
            } else if (jumpType.equals("internal")) {
                // "internal" replaces the image with the embedded page on a white background
                // inside this dialog. The dialog stays open, and the close button leads through
                // goToItem, which restores the image view.
                String completeUrl = buildJumpUrl(jumpUrl);
                if (!TextUtils.isEmpty(completeUrl)) {
                    contentImage.setVisibility(View.GONE);
                    contentLayout.setBackgroundColor(Color.WHITE);
                    openInternalPage(completeUrl);
                    FacePaintingNewInfo.FacePaintingItem item = items.get(currentIndex);
                    //运营活动-跳转内网页
                    LogReportControl.reportNewFacePaintingLog(mGameAct, CLICK_EVENT, item.getImageId(), item.getImageName(), item.getImageUrl());
                }
            } else if (jumpType.equals("external")) {
                // "external" keeps the image visible and opens the link outside the dialog, which
                // stays on the current item.
                String completeUrl = buildJumpUrl(jumpUrl);
                if (!TextUtils.isEmpty(completeUrl)) {
                    contentImage.setVisibility(View.VISIBLE);
                    contentLayout.setBackgroundColor(Color.TRANSPARENT);
                    OpenUrlControl.openLinks(mGameAct, completeUrl);
                    //运营活动-跳转外网页
                    FacePaintingNewInfo.FacePaintingItem item = items.get(currentIndex);
                    LogReportControl.reportNewFacePaintingLog(mGameAct, CLICK_EVENT, item.getImageId(), item.getImageName(), item.getImageUrl());
                }
            } else if (jumpType.equals("point")) {
                // "point" runs only when the float-ball points state is above zero. The jump and
                // close buttons are disabled until showIntegralGift's request calls back, and each
                // callback branch enables them again.
                if (FloatBallInfo.getInstance().getIntegralState() > 0) {
                    jumpImage.setEnabled(false);
                    closeImage.setEnabled(false);
                    FacePaintingNewInfo.FacePaintingItem item = items.get(currentIndex);
                    //运营活动-跳转积分列表
                    LogReportControl.reportNewFacePaintingLog(mGameAct, CLICK_EVENT, item.getImageId(), item.getImageName(), item.getImageUrl());
                    showIntegralGift(items.get(currentIndex).getJumpData());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showIntegralGift(final String page) {
        // Posts the points store request. On success it looks for the first entry whose gift id
        // equals page, shows GiftDialog with the whole list and that id, and closes this dialog.
        // With no match, the dialog stays open.
        final IntegralEntity.IntegralStoreRequest request = new IntegralEntity.IntegralStoreRequest(mGameAct);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                jumpImage.setEnabled(true);
                closeImage.setEnabled(true);
            }

            @Override
            public void onError(ErrorInfo info) {
                jumpImage.setEnabled(true);
                closeImage.setEnabled(true);
            }

            @Override
            public void onSuccess(String result) {
                IntegralEntity.IntegralStoreResponse response = new IntegralEntity.IntegralStoreResponse(result);
                if (response.isSuccess()) {
                    final ArrayList<IntegralStoreInfo> list = response.getList();
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            String talk = list.get(i).getGiftId();
                            // Each gift id must not be null, because equals is called on it
                            // directly.
                            if (talk.equals(page)) {
                                final String giftId = talk;
                                GiftDialog.getInstance(mGameAct).createDialog(list, null, giftId).show();
                                if (timerHandler != null)
                                    timerHandler.removeCallbacksAndMessages(null);
                                FacePaintingNewLayout.this.dialog.closeDialog();
                                break;
                            }
                        }
                    }
                }
                // Runs after a match and after a miss alike, so the buttons that handleJump
                // disabled are usable again whatever the response held.
                jumpImage.setEnabled(true);
                closeImage.setEnabled(true);
            }
        });
    }

    /**
     * A WebView whose drawing is clipped to a rectangle with 8 dp rounded corners. onMeasure
     * caches the size that onDraw uses to build the clip path.
     */
    public static class CornersWebView extends WebView {

        protected final String TAG = "CornersWebView";
        /**
         * Eight values as x/y radius pairs for top-left, top-right, bottom-right and bottom-left,
         * the order Path.addRoundRect expects.
         */
        private final float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};

        public CornersWebView(Context context) {
            super(context);
            initCorners(context);
        }

        private int measuredWidth;
        private int measuredHeight;

        private void initCorners(Context context) {
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            Paint overlayPaint = new Paint();
            overlayPaint.setXfermode(null);
            // The 8 dp radius is converted to pixels through DensityUtils, and the same value is
            // applied to all four corners.
            float r = DensityUtils.dip2px(context, 8f);
            setRadius(r, r, r, r);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // The clip rectangle is shifted by the scroll offset so it follows the visible part of
            // the content. Example: scrolled 300 px down on a 500 px tall view, it clips content y
            // 300 to 800.
            int sx = getScrollX();
            int sy = getScrollY();
            BlackLog.showLogI("CornersWebView", "onDraw -> getScrollX:" + sx  + " getScrollY:" + sy);
            // 创建圆角路径
            Path path = new Path();
            RectF rectF = new RectF(0, sy, sx + measuredWidth, sy + measuredHeight);
            path.addRoundRect(rectF, cornerRadii, Path.Direction.CW);
            // The clip must be set before super.onDraw, so that the page content is drawn inside
            // the rounded path.
            canvas.clipPath(path);
            super.onDraw(canvas);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Cached for onDraw. Before the first measure both are 0, which gives an empty clip.
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();
            BlackLog.showLogI("CornersWebView", "onMeasure -> widthMeasureSpec:" + widthMeasureSpec + " getMeasuredWidth:" + measuredWidth);
            BlackLog.showLogI("CornersWebView", "onMeasure -> heightMeasureSpec:" + heightMeasureSpec + " getMeasuredHeight:" + measuredHeight);
        }

        /**
         * Each corner gets the same x and y radius, so all corners are circular arcs.
         */
        public void setRadius(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
            cornerRadii[0] = topLeftRadius;
            cornerRadii[1] = topLeftRadius;

            cornerRadii[2] = topRightRadius;
            cornerRadii[3] = topRightRadius;

            cornerRadii[4] = bottomRightRadius;
            cornerRadii[5] = bottomRightRadius;

            cornerRadii[6] = bottomLeftRadius;
            cornerRadii[7] = bottomLeftRadius;
        }

    }
}
