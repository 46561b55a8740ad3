/*
 * Shows bulletin event images as a swipeable pager inside a BulletinDialog and, when a page with
 * an accepted link is tapped, swaps the pager for an in-place rounded web view. initView inflates
 * the layout, sizes the content area in landscape, wires the adapter and listeners, and sets the
 * dialog's content view. It then calls restoreState, which turns each decodable event image into a
 * rounded ImageView with its jump URL and adds one indicator dot per image; the views reach the
 * adapter last. viewList and jumpUrls are filled together, so the pager position indexes both. The
 * web view receives the pause, resume and destroy calls forwarded here.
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
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.black.tools.log.BlackLog;
import com.black.tools.res.DensityUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.data.info.BulletinEventInfo;
import com.welnemex.sdk.core.ui.dialog.BulletinDialog;
import com.welnemex.sdk.core.ui.widget.CirclePointView;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.core.util.ScreenUtil;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * bulletinEvent Layout
 */
public class BulletinEventLayout extends BaseLayout {
    private final static String logTag = "BulletinEventLayout";
    /**
     * Dialog that receives the inflated view and the web view, and that is asked to close the
     * bulletin.
     */
    private BulletinDialog owner;
    private LinearLayout contentLayout;
    private WebView webView;
    private ImageView closeButton;
    private LinearLayout indicatorLayout;
    private ViewPager viewPager;
    /**
     * Kept parallel with jumpUrls: entry i of each comes from the same event, and events whose
     * image fails to load are left out of both.
     */
    private ArrayList<View> viewList;
    private ArrayList<String> jumpUrls;
    private ItemPageAdpter pageAdapter;

    @Override
    protected void initView() {
        BlackLog.showLogI(logTag, "initView:");
        View view = LayoutInflater.from(mGameAct).inflate(R.layout.vsdk_layout_bulletin_event, null);
        contentLayout = view.findViewById(R.id.centent_ll);
        if (mGameAct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The cast requires the content area's parent in the inflated XML to be a
            // RelativeLayout. In landscape, height is the screen's short side minus 100dp and
            // width is 1.79 times that. For example, a 1080px short side with 100dp = 300px gives
            // a height of 780 and a width of (int) 1396.2 = 1396.
            RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            contentLayoutParams.height = Math.min(ScreenUtil.getScreenHeight(), ScreenUtil.getScreenWidth()) - ScreenUtil.dpToPx(100);
            contentLayoutParams.width = (int) (contentLayoutParams.height * 1.79);
            contentLayout.setLayoutParams(contentLayoutParams);
        }
        closeButton = view.findViewById(R.id.close_iv);
        closeButton.setOnClickListener(this);
        indicatorLayout = view.findViewById(R.id.indicator_ll);
        viewPager = view.findViewById(R.id.viewpage_vp);
        pageAdapter = new ItemPageAdpter();
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(0);
        // The tag passed in is ignored; the URL comes from the pager's current item. Only when
        // checkLink accepts the URL are the content children removed and the pager and dots
        // hidden, so the web view can take their place.
        pageAdapter.addClickListener((Object ids) -> {
            String url = jumpUrls.get(viewPager.getCurrentItem());
            BlackLog.showLogE(logTag, "url:" + url);
            if (CheckUtil.checkLink(url)) {
                contentLayout.removeAllViews();
                indicatorLayout.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                showWebUrl(url);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                BlackLog.showLogI(logTag, "position:" + position);
                // Each child is cast to CirclePointView, so indicatorLayout must hold only the
                // dots added in restoreState. The selected dot turns orange and all others white.
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    if (position == i) {
                        ((CirclePointView) indicatorLayout.getChildAt(i)).setCircleColor(mGameAct.getResources().getColor(R.color.vsdk_orange));
                    } else {
                        ((CirclePointView) indicatorLayout.getChildAt(i)).setCircleColor(Color.WHITE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // restoreState runs after the views are found because it reads viewPager and adds dots to
        // indicatorLayout. addList comes after it because viewList is only created there; earlier,
        // addAll would receive null and throw.
        owner.setContentView(view);
        restoreState();
        pageAdapter.addList(viewList);
    }

    @Override
    public void onClick(View view) {
        // Only the close button is wired to this listener.
        if (view == closeButton){
            owner.closeBulletin();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView stays null until a link is tapped, so each lifecycle forward checks for it
        // first.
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
    protected void saveState() {

    }

    @Override
    protected void restoreState() {
        // Both lists are recreated on each call, so the URLs and views always match the current
        // event list.
        ArrayList<BulletinEventInfo.BulletinEvnetItem> eventList = BulletinEventInfo.getInstance().getEventList();
        viewList = new ArrayList<>();
        jumpUrls = new ArrayList<>();
        if (null != eventList && eventList.size() > 0) {
            for (int i = 0; i < eventList.size(); i++) {
                ImageView imageView = new ImageView(mCtx);
                // Each page is 330x590dp in portrait and 590x330dp in landscape. drawBitmap scales
                // the whole source into that rectangle without keeping its aspect ratio, so a
                // 1000x500 image is stretched to fit.
                int imageWidth = ScreenUtil.dpToPx(330);
                int imageHeight = ScreenUtil.dpToPx(590);
                if (mGameAct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    imageHeight = ScreenUtil.dpToPx(330);
                    imageWidth = ScreenUtil.dpToPx(590);
                }
                // Corner radius of 8dp. The eight-value array gives an x and y radius for each of
                // the four corners.
                int pScale = DensityUtils.dip2px(mGameAct, 8.0F);
                File eventFile = eventList.get(i).getImageFile();
                // A missing file, or one that BitmapFactory cannot decode (null), is skipped
                // without adding a URL, which keeps the two lists aligned.
                if (null != eventFile && eventFile.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(eventFile.getAbsolutePath());
                    if (null != bitmap) {
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        Bitmap output = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(output);
                        Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        RectF rectF = new RectF(0, 0, imageWidth, imageHeight);
                        float[] rids = new float[]{
                                pScale, pScale, pScale, pScale,
                                pScale, pScale, pScale, pScale};
                        Path createBubblePath = new Path();
                        createBubblePath.addRoundRect(rectF, rids, Path.Direction.CW);
                        // Clipping before drawing confines the image to the rounded rectangle, so
                        // the corners of the ARGB_8888 output stay transparent.
                        canvas.clipPath(createBubblePath);
                        canvas.drawBitmap(bitmap, srcRect, rectF, paint);
                        imageView.setImageBitmap(output);
                        jumpUrls.add(eventList.get(i).getJumpUrl());
                        viewList.add(imageView);
                    }
                }
            }

            // Adds one 10dp dot per page with a 5dp right gap. During initView the current item is
            // 0, so the first dot starts orange.
            for (int i = 0; i < viewList.size(); i++) {
                CirclePointView pointView = new CirclePointView(mCtx);
                pointView.setCircleColor(Color.WHITE);
                pointView.setSolidCircle();
                if (viewPager.getCurrentItem() == i) {
                    pointView.setCircleColor(mGameAct.getResources().getColor(R.color.vsdk_orange));
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(10), ScreenUtil.dpToPx(10));
                params.setMargins(0, 0, ScreenUtil.dpToPx(5), 0);
                pointView.setLayoutParams(params);
                indicatorLayout.addView(pointView);
            }
        }
    }

    protected void showWebUrl(String url) {
        // A new web view is made on each call and kept in the field so the lifecycle forwards
        // reach it. It is attached to the owner before it loads the URL and before it is added to
        // the content area.
        webView = new CornersWebView(mCtx);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        owner.attachWebView(webView);
        webView.loadUrl(url);
        contentLayout.addView(webView);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    @Override
    public void onPresentError(int tag, ErrorInfo error) {

    }

    @Override
    public void onPresentSuccess(int tag, BaseEntity.Response response) {

    }

    public BulletinEventLayout(BulletinDialog owner, Activity activity) {
        super(activity);
        this.owner = owner;
    }

    /**
     * Pages the stored views as they are. instantiateItem adds the same View object it returns, so
     * a view must not already have a parent; destroyItem removes it, which lets it be added again
     * later.
     */
    static class ItemPageAdpter extends androidx.viewpager.widget.PagerAdapter {
        private List<View> mListViews = new ArrayList<>();
        private ItemClickListener mListener;

        public ItemPageAdpter() {
        }

        /**
         * Replaces the whole list and refreshes the pager. A null list throws in addAll.
         */
        private void addList(ArrayList<View> list) {
            mListViews.clear();
            mListViews.addAll(list);
            this.notifyDataSetChanged();
        }

        public void addClickListener(ItemClickListener listener) {
            this.mListener = listener;
        }


        protected void addOnClickListener(View view) {
            // The listener is set again each time the page is instantiated, replacing the earlier
            // one. The view's tag (its position) is what the item listener receives.
            view.setOnClickListener(view1 -> {
                BlackLog.showLogI(logTag, "onClick:");
                if (null != mListener) {
                    mListener.onClick(view1.getTag());
                }
            });
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity comparison works because instantiateItem returns the page view itself as
            // the key.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mListViews.get(position);
            view.setTag(position);
            addOnClickListener(view);
            container.addView(view);
            return view;
        }

        interface ItemClickListener {
            void onClick(Object o);
        }

    }

    /**
     * Web view whose drawing is clipped to a rounded rectangle the size of its measured area.
     */
    public static class CornersWebView extends WebView {
        protected final String TAG = "CornersWebView";
        private int viewHeight;
        private int viewWidth;
        /**
         * Radii in Path.addRoundRect order: x,y pairs for top-left, top-right, bottom-right, then
         * bottom-left.
         */
        private final float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};


        public CornersWebView(Context context) {
            super(context);
            initPaint(context);
        }

        /**
         * Sets all four corners to 8dp, converted to pixels for this context.
         */
        private void initPaint(Context context) {
            final Paint roundPaint = new Paint();
            roundPaint.setColor(Color.WHITE);
            roundPaint.setAntiAlias(true);// 设置画笔抗锯齿
            roundPaint.setXfermode(new android.graphics.PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            final Paint paint = new Paint();
            paint.setXfermode(null);
            int pScale = DensityUtils.dip2px(context, 8.0F);
            setRadius(pScale,pScale,pScale,pScale);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // The clip rectangle is offset by the scroll position so it covers the visible area in
            // content coordinates. With scrollY 400 and height 600, it spans y 400 to 1000.
            int scrollX = this.getScrollX();
            int scrollY = this.getScrollY();
            BlackLog.showLogI(TAG, "onDraw -> getScrollX:" + scrollX + " getScrollY:" + scrollY);
            Path path = new Path();
            path.addRoundRect(new RectF(scrollX, scrollY, scrollX + viewWidth, scrollY + viewHeight), cornerRadii, Path.Direction.CW);
            canvas.clipPath(path);
            super.onDraw(canvas);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Records the measured size for onDraw. Before the first measure both values are 0, so
            // the clip is empty.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            this.viewWidth = this.getMeasuredWidth();
            this.viewHeight = this.getMeasuredHeight();
            BlackLog.showLogI(TAG, "onMeasure -> widthMeasureSpec:" + widthMeasureSpec + " getMeasuredWidth:" + viewWidth);
            BlackLog.showLogI(TAG, "onMeasure -> heightMeasureSpec:" + heightMeasureSpec + " getMeasuredHeight:" + viewHeight);
        }

        /**
         * 设置圆角半径
         *
         * @param topLeftRadius     左上角半径
         * @param topRightRadius    右上角半径
         * @param bottomRightRadius 右下角半径
         * @param bottonLeftRadius  左下角半径
         */
        public void setRadius(float topLeftRadius, float topRightRadius,
                              float bottomRightRadius, float bottonLeftRadius) {
            // Each corner gets the same x and y radius, giving circular rather than elliptical
            // corners.
            cornerRadii[0] = topLeftRadius;
            cornerRadii[1] = topLeftRadius;
            cornerRadii[2] = topRightRadius;
            cornerRadii[3] = topRightRadius;
            cornerRadii[4] = bottomRightRadius;
            cornerRadii[5] = bottomRightRadius;
            cornerRadii[6] = bottonLeftRadius;
            cornerRadii[7] = bottonLeftRadius;
        }
    }
}
