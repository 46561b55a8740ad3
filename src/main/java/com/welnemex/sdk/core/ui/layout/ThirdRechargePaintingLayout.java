/*
 * Shows a sequence of recharge items inside a RechargeWebDialog, one at a time, each as an image
 * file, a text and a confirm button. initView inflates a landscape or portrait layout based on the
 * orientation at that moment, then restoreState starts at item 0, or closes the dialog if the list
 * is null or empty. showRechargeItem skips items whose image file is missing and increments a
 * display counter in SharedPreferences, keyed per recharge type, user, role and item. The close
 * icon advances to the next item and closes the dialog after the last one. The confirm button
 * closes the dialog and requests a gift code for the current item. A lazily created rounded-corner
 * WebView with its own client backs loadPage and receives the layout's pause, resume and destroy
 * events.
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
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.res.DensityUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.control.OpenUrlControl;
import com.welnemex.sdk.core.control.SharedPreferencesControl;
import com.welnemex.sdk.core.control.ThirdRechargeControl;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.data.info.ThirdRechargeInfo;
import com.welnemex.sdk.core.ui.dialog.RechargeWebDialog;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;
import java.util.ArrayList;

public class ThirdRechargePaintingLayout extends BaseLayout {

    private static final String LOG_TAG = "ThirdRechargePaintingLayout";

    /**
     * Items are shown in list order. index points at the item on screen and ends at size() once
     * the list runs out.
     */
    private final ArrayList<ThirdRechargeInfo.RechargeItem> rechargeItems;
    /**
     * This value is part of the SharedPreferences key, so display counters are kept separately for
     * each recharge type.
     */
    private int rechargeType;
    private BaseLayout layout;

    private LinearLayout contentLayout;
    private ImageView contentImage;
    private TextView contentText;
    private Button positiveButton;


    private RechargeWebDialog dialog;

    private int index;

    public ThirdRechargePaintingLayout(RechargeWebDialog dialog, ArrayList<ThirdRechargeInfo.RechargeItem> rechargeItems, int rechargeType, Activity activity) {
        super(activity);
        // The reference is kept so PageWebViewClient can call dismissLoading on this layout.
        this.layout = this;
        this.dialog = dialog;
        this.rechargeItems = rechargeItems;
        this.rechargeType = rechargeType;
    }

    /**
     * This stays null until loadPage first runs, which is why every lifecycle method checks it
     * before forwarding.
     */
    private WebView webView;

    private ImageView  closeImage;


    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        BlackLog.showLogI(LOG_TAG, "initView:");

        // 允许内容延伸到刘海区域
        if (Build.VERSION.SDK_INT >= 28) {
            // On API 28 and up, the dialog window may extend into the display cutout along the
            // short edges. This requires the dialog's window to already exist.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            dialog.getWindow().setAttributes(lp);
        }

        View view;
        LayoutInflater inflater = LayoutInflater.from(mGameAct);

        // The orientation is read once, at inflate time. Both layouts must supply the same view
        // ids, because the same lookups follow either way.
        int orientation = mGameAct.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view = inflater.inflate(R.layout.vsdk_layout_third_recharge_paint_landscape, null);
        } else {
            view = inflater.inflate(R.layout.vsdk_layout_third_recharge_paint_portrait, null);
        }

        contentLayout = (LinearLayout) view.findViewById(R.id.layout_face_content_ll);
        contentImage = (ImageView) view.findViewById(R.id.layout_face_content_iv);
        closeImage = (ImageView) view.findViewById(R.id.layout_face_close_iv);
        contentText = (TextView) view.findViewById(R.id.layout_recharge_content_tv);
        positiveButton = (Button) view.findViewById(R.id.layout_recharge_positive_btn);

        closeImage.setOnClickListener(this);
        positiveButton.setOnClickListener(this);

        // restoreState runs only after the content is set, so the first item is drawn into views
        // already attached to the dialog.
        dialog.setContentView(view);

        restoreState();
    }

    @Override
    protected void restoreState() {
        // A null or empty list closes the dialog at once; otherwise display starts at item 0.
        if (this.rechargeItems != null && this.rechargeItems.size() > 0) {
            showRechargeItem(0);
        } else {
            dialog.closeRecharge();
        }
    }

    @Override
    protected void saveState() {

    }

    @Override
    public void onClick(View view) {
        if (view == closeImage) {
            // The pre-increment advances the field and passes the new value on. For example, with
            // 3 items and index 2, next is 3 and goToItem closes the dialog.
            int next = ++index;
            goToItem(next);
        } else if  (view == positiveButton) {
            dialog.closeRecharge();
            // The gift-code request uses the anniversary id of the item at the current index and
            // runs after the dialog is closed.
            ThirdRechargeControl.getThirdRechargeGiftCode(mCtx.getApplicationContext(), rechargeItems.get(index).getAnniversaryId(), false);
        }
    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onDestroy() {
        // Each lifecycle override first calls super and then forwards to the WebView, but only if
        // one has been created.
        super.onDestroy();
        if (null != webView) {
            webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != webView) {
            webView.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != webView) {
            webView.onResume();
        }
    }

    @Override
    public void onPresentSuccess(int position, BaseEntity.Response response) {

    }

    @Override
    public void onPresentError(int position, ErrorInfo info) {

    }


    /**
     * index is set before the bounds check, so when the list is exhausted it ends at size(). For
     * example, with 3 items where items 0 and 1 have no file, showRechargeItem(0) recurses to 1
     * and then to 2 and shows item 2. If no item has a file, the recursion reaches 3 and closes
     * the dialog. The recursion depth grows with each run of missing files.
     */
    private void showRechargeItem(int i) {
        this.index = i;
        if (i >= rechargeItems.size()) {
            dialog.closeRecharge();
            return;
        }
        ThirdRechargeInfo.RechargeItem config = rechargeItems.get(i);
        File targetFile = config.getTargetFile();
        if (targetFile != null && targetFile.exists()) {
            // BitmapFactory.decodeFile returns null for a file it cannot decode, and
            // setImageBitmap(null) then leaves the image empty.
            Bitmap bitmap = BitmapFactory.decodeFile(targetFile.getAbsolutePath());
            contentImage.setImageBitmap(bitmap);
            contentText.setText(config.getContent());
            // For example, type 1, user "u1", role "r9" and anniversary id 5 give the key
            // "recharge_anniversary_1_u1_r9_5".
            String key = "recharge_anniversary_" + rechargeType
                    + "_" + SdkUserInfo.getInstance().getUserId()
                    + "_" + GameRoleInfo.getInstance().getRoleId()
                    + "_" + config.getAnniversaryId();
            // The count defaults to 0 and is written back incremented, so the first display stores
            // 1, and each later display of the same item for the same user and role adds one.
            int is_show_gift_code = SharedPreferencesControl.getInt(mCtx, key, 0);
            SharedPreferencesControl.putInt(mCtx, key, ++is_show_gift_code);
        } else {
            // 图片文件不存在时跳到下一项
            int nextIndex = ++(this.index);
            showRechargeItem(nextIndex);
        }
    }

    /**
     * The WebView is created and configured only on the first call: it fills contentLayout, gets
     * the dialog's settings and uses PageWebViewClient. Later calls reuse it and only load the new
     * URL.
     */
    protected void loadPage(String url) {
        if (webView == null) {
            webView = new CornersWebView(mCtx);
            LinearLayout.LayoutParams weblp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(weblp);
            this.dialog.configureWebView(webView);
            webView.setWebViewClient(new PageWebViewClient());
            contentLayout.addView(webView);
        }
        webView.loadUrl(url);
    }

    /**
     * Past the end this closes the dialog. Otherwise it hides any WebView, clears the content
     * background and shows the image before displaying item i, and showRechargeItem may still skip
     * ahead from there.
     */
    private void goToItem(int i) {
        if (i >= rechargeItems.size()) {
            dialog.closeRecharge();
        } else {
            if (webView != null) {
                webView.setVisibility(View.GONE);
            }
            contentLayout.setBackgroundColor(Color.TRANSPARENT);
            contentImage.setVisibility(View.VISIBLE);
            showRechargeItem(i);
        }
    }

    /**
     * Every page-finish and error path calls dismissLoading on the layout, so a loading indicator
     * is dropped whether the page loads or fails.
     */
    class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            BlackLog.showLogD("webView = " + view + " onPageFinished() url = " + url);
            layout.dismissLoading();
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
            layout.dismissLoading();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // The request and response getters are only logged, and loading only dismissed, on API
            // 24 and up.
            if (Build.VERSION.SDK_INT > 23) {
                BlackLog.showLogE("webView = " + view + " onReceivedHttpError request -> [ url = " + request.getUrl() + " isForMainFrame = " + request.isForMainFrame() + " hasGesture = " + request.hasGesture() + " ] response -> [ StatusCode = " + errorResponse.getStatusCode() + " MimeType = " + errorResponse.getMimeType() + " ReasonPhrase = " + errorResponse.getReasonPhrase() + " Encoding = " + errorResponse.getEncoding() + " ]");
                layout.dismissLoading();
            }
        }

        @Override
        @Deprecated
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            BlackLog.showLogD("webView = " + view + " shouldOverrideUrlLoading -> url:" + url);
            try {
                // Non-http(s) URLs go to OpenUrlControl.openLinks, and http(s) URLs are loaded
                // into the same view by hand. The method always returns true, so the WebView never
                // navigates on its own. A null url throws inside the try, is swallowed, and still
                // returns true.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    OpenUrlControl.openLinks(mGameAct,url);
                    return true;
                } else {
                    view.loadUrl(url);
                }
            } catch (Exception e) {
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On API 23 and below nothing is loaded here and true is returned, so no navigation
            // happens from this overload.
            if (Build.VERSION.SDK_INT > 23) {
                BlackLog.showLogD("request webView = " + view + " shouldOverrideUrlLoading -> url:" + request.getUrl().toString());
                try {
                    String url = request.getUrl().toString();
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        OpenUrlControl.openLinks(mGameAct, url);
                        return true;
                    } else {
                        view.loadUrl(url);
                    }
                } catch (Exception e) {
                }
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (Build.VERSION.SDK_INT > 23) {
                BlackLog.showLogE("webView = " + view + " onReceivedError request -> [ url = " + request.getUrl() + " isForMainFrame = " + request.isForMainFrame() + " hasGesture = " + request.hasGesture() + " ] error -> [ ErrorCode = " + error.getErrorCode() + " Description = " + error.getDescription() + " ]");
                layout.dismissLoading();
                // Main-frame errors are passed to the legacy overload, which logs them again and
                // calls dismissLoading a second time.
                if (request.isForMainFrame()) {
                    onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
                }
            }
        }

    }

    /**
     * 重写webview圆角
     */
    public static class CornersWebView extends WebView {
        protected final String TAG = "CornersWebView";

        /**
         * Holds eight values, an x/y radius pair for each corner in the order top-left, top-right,
         * bottom-right, bottom-left, as Path.addRoundRect expects.
         */
        private final float[] cornerRadii;

        /**
         * onMeasure caches the measured size so onDraw can build the clip rectangle without
         * measuring again.
         */
        private int measuredHeight;
        private int measuredWidth;

        public CornersWebView(Context context) {
            super(context);
            cornerRadii = new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f};
            setupCorners(context);
        }

        private void setupCorners(Context context) {
            Paint xPaint = new Paint();
            xPaint.setColor(Color.WHITE);
            xPaint.setAntiAlias(true);
            PorterDuffXfermode porterDuffXfermode1 = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
            xPaint.setXfermode(porterDuffXfermode1);

            Paint yPaint = new Paint();
            yPaint.setXfermode(null);

            // 8 dp is converted to pixels by DensityUtils and applied to all four corners.
            float dimensionPixel = DensityUtils.dip2px(context, 8.0F);
            setRadius(dimensionPixel, dimensionPixel, dimensionPixel, dimensionPixel);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // 获取滚动的距离
            int getScrollX = getScrollX();
            int getScrollY = getScrollY();
            BlackLog.showLogI(TAG, "onDraw -> getScrollX:" + getScrollX + " getScrollY:" + getScrollY);

            Path mLinePath = new Path();
            // 四个角
            mLinePath.addRoundRect(new RectF(0, getScrollY, getScrollX + measuredWidth, getScrollY + measuredHeight), cornerRadii, Path.Direction.CW);
            // The clip is applied before super.onDraw, so page content outside the rounded
            // rectangle is never painted.
            canvas.clipPath(mLinePath);
            super.onDraw(canvas);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // super.onMeasure must run first so that getMeasuredWidth and getMeasuredHeight return
            // this pass's values.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();
            BlackLog.showLogI(TAG, "onMeasure -> widthMeasureSpec:" + widthMeasureSpec + " getMeasuredWidth:" + measuredWidth);
            BlackLog.showLogI(TAG, "onMeasure -> heightMeasureSpec:" + heightMeasureSpec + " getMeasuredHeight:" + measuredHeight);
        }

        /**
         * 设置webview四个角的圆角
         *
         * @param leftTopRadius     左上角的圆角半径
         * @param rightTopRadius    右上角的圆角半径
         * @param rightBottomRadius 右下角的圆角半径
         * @param leftBottomRadius  左下角的圆角半径
         */
        public void setRadius(float leftTopRadius, float rightTopRadius, float rightBottomRadius, float leftBottomRadius) {
            // Each corner's radius is written to both its x and y entries, which makes every
            // corner a circular arc.
            cornerRadii[0] = leftTopRadius;
            cornerRadii[1] = leftTopRadius;

            cornerRadii[2] = rightTopRadius;
            cornerRadii[3] = rightTopRadius;

            cornerRadii[4] = rightBottomRadius;
            cornerRadii[5] = rightBottomRadius;

            cornerRadii[6] = leftBottomRadius;
            cornerRadii[7] = leftBottomRadius;
        }
    }

}
