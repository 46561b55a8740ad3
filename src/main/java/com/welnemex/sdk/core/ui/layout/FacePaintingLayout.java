/*
 * Shows a BulletinDialog's list of promotional images one at a time and routes taps on them to an
 * in-dialog web page, an external link, a game callback or a gift redemption. initView inflates a
 * landscape or portrait layout into the dialog, and restoreState then starts at item 0. showItem
 * renders the item at currentIndex, and the close button advances through showPage; once the index
 * passes the end, the dialog closes and ThirdRechargeControl is called. currentIndex and selected
 * are shared by every click handler, and the lazily created rounded-corner WebView is reused
 * across items and hidden again by showPage. Per-role preferences record a show count for each
 * image and a JSON map of checkbox states.
 */
package com.welnemex.sdk.core.ui.layout;

import android.annotation.TargetApi;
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
import com.welnemex.sdk.core.control.RequestControl;
import com.welnemex.sdk.core.control.SharedPreferencesControl;
import com.welnemex.sdk.core.control.ThirdRechargeControl;
import com.welnemex.sdk.core.data.entity.CustomerServiceEntity;
import com.welnemex.sdk.core.data.entity.IntegralEntity;
import com.welnemex.sdk.core.data.info.FacePaintingInfo;
import com.welnemex.sdk.core.data.info.FloatBallInfo;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.IntegralStoreInfo;
import com.welnemex.sdk.core.ui.dialog.BulletinDialog;
import com.welnemex.sdk.core.ui.dialog.GiftDialog;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.core.util.DateUtil;
import com.welnemex.sdk.core.util.ScreenUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 拍脸图弹出界面布局
 */
public class FacePaintingLayout extends BaseLayout {

    private static final String TAG = "FacePaintingLayout";
    /**
     * Event names passed to LogReportControl.reportFacePaintingLog: show when an item is rendered,
     * click when its jump action runs.
     */
    private static final String EVENT_SHOW = "show";
    private static final String EVENT_CLICK = "click";

    // 内容布局
    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private ImageView contentImage;
    private ImageView closeImage;
    private ImageView selectImage;
    private ImageView jumpImage;
    private TextView hintText;
    private WebView webView;
    /**
     * Lets PageWebViewClient reach dismissLoading on this layout.
     */
    private BaseLayout baseLayout = this;

    private BulletinDialog dialog;
    /**
     * Position in items of the page being shown. showItem and the close handler advance it, and
     * click handlers check it against items.size() before reading.
     */
    private int currentIndex;
    /**
     * Local checkbox state for the current item. The close handler resets it to false because
     * showItem draws the next item unchecked.
     */
    private boolean selected;
    /**
     * Pages to show in order. restoreState closes the dialog at once when this is null or empty.
     */
    private final ArrayList<FacePaintingInfo.FacePaintingItem> items;

    /**
     * Keeps only the dialog and the item list here; the views are built later in initView, which
     * needs the dialog to set its content.
     */
    public FacePaintingLayout(BulletinDialog dialog, ArrayList<FacePaintingInfo.FacePaintingItem> items, Activity activity) {
        super(activity);
        this.dialog = dialog;
        this.items = items;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        BlackLog.showLogI(TAG, "initView:");
        // On API 28 and above the dialog window may lay out into the display cutout on short
        // edges, so a notch does not push the image inward.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            dialog.getWindow().setAttributes(params);
        }

        View rootView;
        LayoutInflater inflater = LayoutInflater.from(mGameAct);
        // Orientation is read once here. Landscape also gets a transparent window that passes
        // outside touches through to the window behind (NOT_TOUCH_MODAL) while still being told of
        // them (WATCH_OUTSIDE_TOUCH).
        if (mGameAct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootView = inflater.inflate(R.layout.vsdk_layout_face_paint_landscape, null);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            }
        } else {
            rootView = inflater.inflate(R.layout.vsdk_layout_face_paint_portrait, null);
        }

        rootLayout = rootView.findViewById(R.id.layout_face_rl);
        contentLayout = rootView.findViewById(R.id.layout_face_content_ll);
        contentImage = rootView.findViewById(R.id.layout_face_content_iv);
        closeImage = rootView.findViewById(R.id.layout_face_close_iv);
        selectImage = rootView.findViewById(R.id.layout_face_select_iv);
        jumpImage = rootView.findViewById(R.id.layout_face_jump_iv);
        hintText = rootView.findViewById(R.id.layout_face_hint_tv);

        // All five views share onClick, which tells them apart by identity.
        closeImage.setOnClickListener(this);
        selectImage.setOnClickListener(this);
        contentLayout.setOnClickListener(this);
        jumpImage.setOnClickListener(this);
        hintText.setOnClickListener(this);

        // Content must be set before restoreState, since showItem resizes these views and reads
        // the window attributes.
        dialog.setContentView(rootView);
        restoreState();
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    protected void restoreState() {
        // An empty or null list just closes the dialog; unlike running past the end, this path
        // makes no ThirdRechargeControl call.
        if (items != null && items.size() > 0) {
            showItem(0);
        } else {
            dialog.closeDialog();
        }
    }

    @Override
    protected void saveState() {

    }

    @Override
    public void onClick(View v) {
        // Close always moves to the next index, even from the last item, where showPage then sees
        // index == size and ends the sequence.
        if (v == closeImage) {
            selected = false;
            showPage(++currentIndex);
        } else if (v == jumpImage) {
            handleJump();
        } else if (v == contentLayout) {
            BlackLog.showLogW(TAG, "contentLl click");
            if (currentIndex >= items.size()) {
                return;
            }
            String jumpType = items.get(currentIndex).getJumpType();
            if (TextUtils.isEmpty(jumpType)) {
                return;
            }
            // 游戏内跳转 调用游戏跳转方法
            if (jumpType.equals("game")) {
                String pageType = items.get(currentIndex).getJumpPage();
                // Needs both a registered callback and a non-empty page; otherwise only a warning
                // is logged and the dialog stays open.
                if (BulletinControl.getFacePaintingCallback() != null && !TextUtils.isEmpty(pageType)) {
                    BulletinControl.getFacePaintingCallback().onSuccess(pageType);
                    FacePaintingInfo.FacePaintingItem item = items.get(currentIndex);
                    LogReportControl.reportFacePaintingLog(mGameAct, EVENT_CLICK, item.getImageId(), item.getImageTitle(), item.getImageUrl());
                    dialog.closeDialog();
                } else {
                    BlackLog.showLogW(TAG, "Page Error");
                }
            }
        } else if (v == selectImage) {
            // The checkbox and its hint text run the same toggle. Each toggle writes the new state
            // at once under the current image's id and swaps the icon.
            if (selected) {
                selected = false;
                updateTodayShowState(currentIndex, false);
                selectImage.setImageBitmap(BitmapFactory.decodeResource(mGameAct.getResources(), R.drawable.vsdk_termservice_unclicked));
            } else {
                selected = true;
                updateTodayShowState(currentIndex, true);
                selectImage.setImageBitmap(BitmapFactory.decodeResource(mGameAct.getResources(), R.drawable.vsdk_termservice_clicked));
            }
        } else if (v == hintText) {
            if (selected) {
                selected = false;
                updateTodayShowState(currentIndex, false);
                selectImage.setImageBitmap(BitmapFactory.decodeResource(mGameAct.getResources(), R.drawable.vsdk_termservice_unclicked));
            } else {
                selected = true;
                updateTodayShowState(currentIndex, true);
                selectImage.setImageBitmap(BitmapFactory.decodeResource(mGameAct.getResources(), R.drawable.vsdk_termservice_clicked));
            }
        }
    }

    @Override
    public void onDestroy() {
        // WebView lifecycle calls are forwarded only once loadWebPage has created the view.
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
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
    public void onPresentSuccess(int requestId, BaseEntity.Response response) {

    }

    @Override
    public void onPresentError(int requestId, ErrorInfo error) {

    }

    /**
     * Merges one image's flag into the role's JSON record and refreshes tpInputTime with the
     * current formatted time on every write. For example, a stored {"fpTadayShowPrefix12":true}
     * keeps that key when image 34 is toggled, and gains fpTadayShowPrefix34. The key includes the
     * role id, so each role keeps its own record. If the stored string fails to parse, the error
     * is logged and the stored value is left as it was.
     */
    private void updateTodayShowState(int index, boolean state) {
        String result = PreferencesControl.getString(mGameAct,
                "facePaintTodayShow" + GameRoleInfo.getInstance().getRoleId(), "");
        try {
            JSONObject jsonObject;
            if (!TextUtils.isEmpty(result)) {
                jsonObject = new JSONObject(result);
            } else {
                jsonObject = new JSONObject();
            }
            jsonObject.put("fpTadayShowPrefix"+items.get(index).getImageId(), state);
            jsonObject.put("tpInputTime", DateUtil.getCurrentFormatTime());
            PreferencesControl.putString(mGameAct,
                    "facePaintTodayShow" + GameRoleInfo.getInstance().getRoleId(),
                    jsonObject.toString());
        }catch (Exception e) {
            e.printStackTrace();
            BlackLog.showLogD(TAG, "updateTodayShowState:" + e.toString());
        }
    }

    private void showItem(int index) {
        // currentIndex is set before the bounds check, so after the last item it equals
        // items.size() and later click handlers return early.
        currentIndex = index;
        // Running past the end closes the dialog, clears ThirdRechargeControl's face-painting flag
        // and calls its recharge popup with the dialog's activity and 0.
        if (index >= items.size()) {
            dialog.closeDialog();
            ThirdRechargeControl.setHasFacePainting(false);
            ThirdRechargeControl.rechargePaintingPopup(dialog.superActivity, 0);
            return;
        }

        FacePaintingInfo.FacePaintingItem item = items.get(index);
        File file = item.getImageFile();
        // The else branch skips items whose image file is missing by recursing with the next
        // index. With three items and item 1 missing, closing item 0 renders item 2. If every
        // remaining file is missing, the recursion ends in the past-the-end case.
        if (file != null && file.exists()) {
            Bitmap image = BitmapFactory.decodeFile(file.getAbsolutePath());
            contentImage.setImageBitmap(image);

            // The jump button appears only when its image file exists and there is an action: any
            // jump link, or a game or ugpoint type with a jump page. Otherwise it is removed from
            // the layout with GONE.
            File jumpFile = item.getJumpFile();
            String jumpType = item.getJumpType();
            String jumpPage = item.getJumpPage();

            // 有跳转链接
            if (!TextUtils.isEmpty(item.getJumpLink()) && jumpFile != null && jumpFile.exists()) {
                Bitmap jumpImage = BitmapFactory.decodeFile(jumpFile.getAbsolutePath());
                this.jumpImage.setImageBitmap(jumpImage);
                this.jumpImage.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(jumpType) && jumpType.equals("game") &&
                    !TextUtils.isEmpty(jumpPage) && jumpFile != null && jumpFile.exists()) {
                // 游戏内跳转 调用游戏跳转方法
                Bitmap jumpImage = BitmapFactory.decodeFile(jumpFile.getAbsolutePath());
                this.jumpImage.setImageBitmap(jumpImage);
                this.jumpImage.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(jumpType) && jumpType.equals("ugpoint") &&
                    !TextUtils.isEmpty(jumpPage) && jumpFile != null && jumpFile.exists()) {
                Bitmap jumpImage = BitmapFactory.decodeFile(jumpFile.getAbsolutePath());
                this.jumpImage.setImageBitmap(jumpImage);
                this.jumpImage.setVisibility(View.VISIBLE);
            } else {
                this.jumpImage.setVisibility(View.GONE);
            }
            // Each item starts unchecked, matching the reset of selected in the close handler.
            selectImage.setImageBitmap(BitmapFactory.decodeResource(mGameAct.getResources(), R.drawable.vsdk_termservice_unclicked));

            // The show event is logged on every render of an item whose image file exists.
            LogReportControl.reportFacePaintingLog(mGameAct, EVENT_SHOW, item.getImageId(), item.getImageTitle(), item.getImageUrl());

            // 如果是横屏 则需要根据配置显示弹框位置
            if (mGameAct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Placement is configurable only in landscape; portrait keeps the inflated layout
                // as is.
                Window window = dialog.getWindow();
                if (window != null) {
                    WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
                    String positionType = item.getPositionType();
                    // full only centres the window at its inflated size. Every other type shrinks
                    // the window to 180x220 dp with a 180 dp square image, a 25 dp close button
                    // and a 150x60 dp jump button shifted up 25 dp.
                    if (positionType.equals("full")) {
                        window.setGravity(Gravity.CENTER);
                    } else {
                        window.setLayout(ScreenUtil.dpToPx(180), ScreenUtil.dpToPx(220));
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                        layoutParams.width = ScreenUtil.dpToPx(180);
                        layoutParams.height = ScreenUtil.dpToPx(180);
                        contentLayout.setLayoutParams(layoutParams);

                        ViewGroup.LayoutParams closeParams = closeImage.getLayoutParams();
                        closeParams.width = ScreenUtil.dpToPx(25);
                        closeParams.height = ScreenUtil.dpToPx(25);
                        closeImage.setLayoutParams(closeParams);

                        RelativeLayout.LayoutParams jumParams = (RelativeLayout.LayoutParams) jumpImage.getLayoutParams();
                        jumParams.width = ScreenUtil.dpToPx(150);
                        jumParams.height = ScreenUtil.dpToPx(60);
                        jumpImage.setLayoutParams(jumParams);

                        jumpImage.setTranslationY(ScreenUtil.dpToPx(-25));

                        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) hintText.getLayoutParams();
                        // These margins are raw pixels, not dp: 40 leaves room below a visible
                        // jump button, and 10 is used when the button is gone.
                        textParams.topMargin = jumpImage.getVisibility() == View.VISIBLE ? 40 : 10;
                        textParams.rightMargin = 10;
                        hintText.setLayoutParams(textParams);

                        // With LEFT or RIGHT gravity, x is an offset from that edge, and y from
                        // the TOP or BOTTOM edge. On a 2400x1080 screen the up positions sit 600
                        // px in and 216 px down, and the down positions 600 px in and 154 px up.
                        // center and unknown values only centre the window.
                        switch (positionType) {
                            case "left_up":
                                window.setGravity(Gravity.TOP | Gravity.LEFT);
                                windowParams.x = ScreenUtil.getScreenWidth() / 4;
                                windowParams.y = ScreenUtil.getScreenHeight() / 5;
                                break;
                            case "left_down":
                                window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                                windowParams.x = ScreenUtil.getScreenWidth() / 4;
                                windowParams.y = ScreenUtil.getScreenHeight() / 7;
                                break;
                            case "right_up":
                                window.setGravity(Gravity.TOP | Gravity.RIGHT);
                                windowParams.x = ScreenUtil.getScreenWidth() / 4;
                                windowParams.y = ScreenUtil.getScreenHeight() / 5;
                                break;
                            case "right_down":
                                window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                                windowParams.x = ScreenUtil.getScreenWidth() / 4;
                                windowParams.y = ScreenUtil.getScreenHeight() / 7;
                                break;
                            case "center":
                                window.setGravity(Gravity.CENTER);
                                break;
                            default:
                                window.setGravity(Gravity.CENTER);
                                break;
                        }
                        BlackLog.showLogD(TAG, "Screen width:" + ScreenUtil.getScreenWidth());
                        BlackLog.showLogD(TAG, "Screen height:" + ScreenUtil.getScreenHeight());
                        BlackLog.showLogD(TAG, "Screen x:" + windowParams.x);
                        BlackLog.showLogD(TAG, "Screen y:" + windowParams.y);
                        // The x and y offsets take effect only once the attributes are written
                        // back.
                        window.setAttributes(windowParams);
                    }
                }
                // A showButton of "0" hides both the checkbox and its hint; this is applied in
                // landscape only.
                selectImage.setVisibility(item.getShowButton().equals("0") ? View.GONE : View.VISIBLE);
                hintText.setVisibility(item.getShowButton().equals("0") ? View.GONE : View.VISIBLE);
            }

            // Counts how many times each image has been rendered for the current role, with one
            // key per role and image id.
            String prefKey = "facePaintShowTimes_" + GameRoleInfo.getInstance().getRoleId() + "_" + item.getImageId();
            int showCount = SharedPreferencesControl.getInt(mGameAct, prefKey, 0);
            SharedPreferencesControl.putInt(mGameAct, prefKey, showCount + 1);
        } else {
            showItem(++currentIndex);
        }
    }

    /**
     * 加载网页
     */
    protected void loadWebPage(String url) {
        // The web view is built once, sized to fill contentLayout, configured by the dialog and
        // given PageWebViewClient. Later calls only make it visible again and load the new URL.
        if (webView == null) {
            webView = new CornersWebView(mCtx);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(params);
            dialog.initWebView(webView);
            webView.setWebViewClient(new PageWebViewClient());
            contentLayout.addView(webView);
        }
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    /**
     * Dismisses the loading indicator when a page finishes or fails. Every navigation either stays
     * inside this view or goes to OpenUrlControl.
     */
    class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            BlackLog.showLogD("webView = " + view + " onPageFinished() url = " + url);
            baseLayout.dismissLoading();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            BlackLog.showLogD("webView = " + view + " onPageStarted() url = " + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            BlackLog.showLogE("webView = " + view + " onReceivedError errorCode = " + errorCode
                    + " description = " + description + " failingUrl = " + failingUrl);
            baseLayout.dismissLoading();
        }

        @TargetApi (Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Only API 24 and above log here and dismiss the loading indicator.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                BlackLog.showLogE("webView = " + view + " onReceivedHttpError request -> [ url = " + request.getUrl()
                        + " isForMainFrame = " + request.isForMainFrame() + " hasGesture = " + request.hasGesture()
                        + " ] response -> [ StatusCode = " + errorResponse.getStatusCode()
                        + " MimeType = " + errorResponse.getMimeType()
                        + " ReasonPhrase = " + errorResponse.getReasonPhrase()
                        + " Encoding = " + errorResponse.getEncoding() + " ]");
                baseLayout.dismissLoading();
            }
        }

        @TargetApi (Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(final WebView view, final WebResourceRequest request,
                                    final WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                BlackLog.showLogE("webView = " + view + " onReceivedError request -> [ url = " + request.getUrl()
                        + " isForMainFrame = " + request.isForMainFrame() + " hasGesture = " + request.hasGesture()
                        + " ] error -> [ ErrorCode = " + error.getErrorCode()
                        + " Description = " + error.getDescription()
                        + " ]");
                baseLayout.dismissLoading();
                // Main-frame failures are also passed to the legacy onReceivedError overload,
                // which logs them and dismisses loading again. Subresource errors stop here.
                if (request.isForMainFrame()) {
                    onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }
            }
        }

        @TargetApi (Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
            // This overload is called from API 24; older systems call the String overload below
            // instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                BlackLog.showLogD("request webView = " + view + " shouldOverrideUrlLoading -> url:" + request.getUrl().toString());
                try {
                    String tempUrl = request.getUrl().toString();
                    // Schemes other than http and https go to OpenUrlControl, and web URLs load in
                    // the same view. Every case returns true, so the WebView never navigates on
                    // its own, and an exception here simply drops the navigation.
                    if (!tempUrl.startsWith("http://") && !tempUrl.startsWith("https://")) {
                        OpenUrlControl.openLinks(mGameAct,tempUrl);
                        return true;
                    }
                    view.loadUrl(tempUrl);
                } catch (Exception e) {
                }
            }
            return true;
        }


        @Deprecated
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            BlackLog.showLogD("webView = " + view + " shouldOverrideUrlLoading -> url:" + url);
            try {
                String tempUrl = url;
                // Same routing as the request overload, for systems that call this one.
                if (!tempUrl.startsWith("http://") && !tempUrl.startsWith("https://")) {
                    OpenUrlControl.openLinks(mGameAct,tempUrl);
                    return true;
                }
                view.loadUrl(tempUrl);
            } catch (Exception e) {
            }
            return true;
        }

    }


    private void showPage(int id){
        // Same end-of-list handling as showItem, checked before the web view is touched.
        if (id >= items.size()) {
            dialog.closeDialog();
            ThirdRechargeControl.setHasFacePainting(false);
            ThirdRechargeControl.rechargePaintingPopup(dialog.superActivity, 0);
            return;
        }
        // Undoes what an inside jump changed before rendering the next item: hides the web view,
        // makes the content background transparent again and shows the image.
        if (webView != null) {
            webView.setVisibility(View.GONE);
        }
        contentLayout.setBackgroundColor(0);
        contentImage.setVisibility(View.VISIBLE);

        showItem(id);
    }

    /**
     * Chooses the action by jump type. inside and outside need a non-empty jump link, and game
     * needs a page and a callback. ugpoint is reached only when the link is empty and
     * FloatBallInfo's integral state is positive. Any exception is printed and the click ignored.
     */
    private void handleJump() {
        try {
            if (currentIndex >= items.size()) {
                return;
            }
            String link = items.get(currentIndex).getJumpLink();
            String jumpType = items.get(currentIndex).getJumpType();

            if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(jumpType) && !jumpType.equals("game")) {
                // inside shows the page within the dialog over a white background, while outside
                // opens it through OpenUrlControl and leaves the image visible. An empty built URL
                // skips both the action and the click report.
                if (jumpType.equals("inside")) {
                    String jumpFullWebUrl = buildLinkUrl(link);
                    if (!TextUtils.isEmpty(jumpFullWebUrl)) {
                        contentImage.setVisibility(View.GONE);
                        contentLayout.setBackgroundColor(0xffffffff);
                        loadWebPage(jumpFullWebUrl);
                        FacePaintingInfo.FacePaintingItem item = items.get(currentIndex);
                        LogReportControl.reportFacePaintingLog(mGameAct, EVENT_CLICK, item.getImageId(), item.getImageTitle(), item.getImageUrl());
                    }
                } else if (jumpType.equals("outside")) {
                    String jumpFullWebUrl = buildLinkUrl(link);
                    if (!TextUtils.isEmpty(jumpFullWebUrl)) {
                        contentImage.setVisibility(View.VISIBLE);
                        contentLayout.setBackgroundColor(0x00000000);
                        OpenUrlControl.openLinks(mGameAct, jumpFullWebUrl);
                        FacePaintingInfo.FacePaintingItem item = items.get(currentIndex);
                        LogReportControl.reportFacePaintingLog(mGameAct, EVENT_CLICK, item.getImageId(), item.getImageTitle(), item.getImageUrl());
                    }
                }
            } else if (!TextUtils.isEmpty(jumpType) && jumpType.equals("game")) {
                String pageType = items.get(currentIndex).getJumpPage();
                if (BulletinControl.getFacePaintingCallback() != null && !TextUtils.isEmpty(pageType)) {
                    BulletinControl.getFacePaintingCallback().onSuccess(pageType);
                    FacePaintingInfo.FacePaintingItem item = items.get(currentIndex);
                    LogReportControl.reportFacePaintingLog(mGameAct, EVENT_CLICK, item.getImageId(), item.getImageTitle(), item.getImageUrl());
                    dialog.closeDialog();
                } else {
                    BlackLog.showLogW(TAG, "Page Error");
                }
            } else if (!TextUtils.isEmpty(jumpType) && jumpType.equals("ugpoint")
                    && FloatBallInfo.getInstance().getIntegralState() > 0) {
                // Both buttons stay disabled until redeemGift's request reports success, error or
                // cancel, so the request cannot be repeated and the list cannot advance in the
                // meantime.
                jumpImage.setEnabled(false);
                closeImage.setEnabled(false);
                String pageType = items.get(currentIndex).getJumpPage();
                redeemGift(pageType);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Joins the link with the URL suffix of a CheckTokenRequest built for the activity, through
     * CheckUtil. Callers treat an empty result as no link.
     */
    private String buildLinkUrl(String link){
        CustomerServiceEntity.CheckTokenRequest checkTokenRequest = new CustomerServiceEntity.CheckTokenRequest(mGameAct);
        String completUrl = CheckUtil.checkLinkAndSpliceParameter(link, checkTokenRequest.getUrlSuffix());
        BlackLog.showLogD(TAG, "complet url:" + completUrl);
        return completUrl;
    }


    /**
     * Fetches the integral store list and opens a GiftDialog, passing the whole list and the first
     * entry whose gift id equals pageType, then closes this dialog. With no match or a failed
     * response, the face painting stays open.
     */
    private void redeemGift(String pageType){
        IntegralEntity.IntegralStoreRequest request = new IntegralEntity.IntegralStoreRequest(mGameAct);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                IntegralEntity.IntegralStoreResponse integralStoreResponse = new IntegralEntity.IntegralStoreResponse(data);
                if(integralStoreResponse.isSuccess()){
                    ArrayList<IntegralStoreInfo> goodsList = integralStoreResponse.getList();
                    if(goodsList != null && goodsList.size() > 0){
                        for (int i = 0 ; i < goodsList.size() ; i++){
                            String giftId = goodsList.get(i).getGiftId();
                            if(giftId.equals(pageType)){
                                GiftDialog.create(mGameAct).setData(goodsList, null, giftId).show();
                                dialog.closeDialog();
                                break;
                            }
                        }
                    }
                }
                // Runs whether or not a match was found, so the buttons are usable again after
                // every successful response.
                jumpImage.setEnabled(true);
                closeImage.setEnabled(true);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                jumpImage.setEnabled(true);
                closeImage.setEnabled(true);
            }

            @Override public void onCancel() {
                jumpImage.setEnabled(true);
                closeImage.setEnabled(true);
            }
        });
    }

    /**
     * WebView that clips its own drawing to a rounded rectangle of its measured size, with 8 dp on
     * each corner.
     */
    public static class CornersWebView extends WebView {

        protected final String TAG = "CornersWebView";

        private int measuredWidth;
        private int measuredHeight;

        /**
         * Eight values, as Path.addRoundRect expects: an x and a y radius for each corner,
         * clockwise from top left. setRadius fills them.
         */
        private final float[] cornerRadii = new float[] {
                0,  0,   //top left radius in px
                0,  0,   //top right radius in px
                0, 0,     //bottom right radius in px
                0,  0     //bottom left radius in px
        };

        public CornersWebView(Context context) {
            super(context);
            initialize(context);
        }

        private void initialize(Context context) {
            Paint paint = new Paint();
            paint.setColor(0xFFFFFFFF);
            paint.setAntiAlias(true);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

            Paint paint2 = new Paint();
            paint2.setXfermode(null);

            // Converted to pixels once at construction, and every corner gets the same radius.
            float radius = DensityUtils.dip2px(context, 8);
            setRadius(radius, radius, radius, radius);
        }

        @Override
        public void onDraw(Canvas canvas) {

            // The canvas is translated by the scroll offset, so the clip rectangle moves by the
            // same amount to stay over the visible area. Scrolled 300 px down, for example, the
            // clip spans y 300 to 300 + height.
            int scrollX = getScrollX();
            int scrollY = getScrollY();
            BlackLog.showLogI(TAG, "onDraw -> getScrollX:" + scrollX + " getScrollY:" + scrollY);
            // The clip is set before super.onDraw so the page content itself is cut at the
            // corners.
            canvas.clipPath(makeClip(scrollX, scrollY));

            super.onDraw(canvas);
        }

        // 按当前滚动位置生成可见区域的圆角裁剪路径
        private Path makeClip(float x, float y) {
            RectF rectF = new RectF(x, y, x + measuredWidth, y + measuredHeight);
            final Path path = new Path();
            path.addRoundRect(rectF, cornerRadii, Path.Direction.CW);
            return path;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Cached for makeClip, which runs on every draw.
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();
            BlackLog.showLogI(TAG, "onMeasure -> widthMeasureSpec:" + widthMeasureSpec + " getMeasuredWidth:" + measuredWidth);
            BlackLog.showLogI(TAG, "onMeasure -> heightMeasureSpec:" + heightMeasureSpec + " getMeasuredHeight:" + measuredHeight);

        }
        /**
         * Gives each corner the same x and y radius, so the corners are circular arcs. Nothing is
         * invalidated here, so a change shows on the next draw.
         */
        public void setRadius(float leftTop, float rightTop, float rightBottom, float leftBottom) {
            cornerRadii[0] = leftTop;
            cornerRadii[1] = leftTop;

            cornerRadii[2] = rightTop;
            cornerRadii[3] = rightTop;

            cornerRadii[4] = rightBottom;
            cornerRadii[5] = rightBottom;

            cornerRadii[6] = leftBottom;
            cornerRadii[7] = leftBottom;
        }


    }

}
