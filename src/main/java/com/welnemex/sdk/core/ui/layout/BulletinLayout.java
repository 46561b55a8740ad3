/*
 * Builds the bulletin dialog content: a strip of bulletin titles and a WebView that shows the
 * selected bulletin. initView measures the screen, inflates a portrait or landscape layout, sizes
 * the container, label list and WebView from the screen size, hands the root to the owning
 * BulletinDialog, then calls restoreState to fill it. In crash mode only the single crash bulletin
 * from BulletinInfo is loaded and the label list is hidden. Otherwise BulletinAdapter binds the
 * full bulletin list, and selectedIndex plus the shared selectedItemViews list track which row is
 * highlighted and loaded. Pause and resume are passed on to the WebView.
 */
package com.welnemex.sdk.core.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.black.tools.log.BlackLog;
import com.black.tools.res.DensityUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.core.data.info.BulletinInfo;
import com.welnemex.sdk.core.ui.dialog.BulletinDialog;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

public class BulletinLayout extends BaseLayout {

    private static final String TAG = "BulletinLayout";

    /**
     * Owning dialog: it supplies the configured WebView through initWebView, receives the inflated
     * content view and is dismissed by the close button.
     */
    private BulletinDialog dialog;
    private ImageView closeIv;
    private ListView labelListView;
    private RecyclerView labelRecyclerView;
    private WebView webView;
    /**
     * Set once by the constructor; when true the layout shows only the crash bulletin, full size
     * and without the label list.
     */
    private boolean crashMode = false;
    /**
     * Adapter position of the highlighted bulletin; it starts at 0, so the first bound row is
     * loaded by default.
     */
    private int selectedIndex = 0;
    /**
     * Highlight containers of every view holder created so far, filled in BulletinViewHolder's
     * constructor and reset to the header colour before a new row is highlighted; stays null until
     * the first holder exists.
     */
    private List<View> selectedItemViews;

    public BulletinLayout(BulletinDialog dialog, Activity activity, boolean crashMode) {
        super(activity);
        this.dialog = dialog;
        this.crashMode = crashMode;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        // Raw display size in pixels; the dialog is sized as a fraction of it rather than from the
        // layout files.
        WindowManager wm2 = (WindowManager) mGameAct.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm2.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        int screenHeight = outMetrics.heightPixels;
        LayoutInflater inflater = LayoutInflater.from(mGameAct);
        View rootView;
        int rootWidth;
        int rootHeight;
        int rvOrientation;

        if (mGameAct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootView = inflater.inflate(R.layout.vsdk_layout_bulletin_portrait, null);
            // In portrait the labels run as a horizontal strip above the content; landscape uses a
            // vertical column beside it.
            rvOrientation = RecyclerView.HORIZONTAL;
            rootWidth = screenWidth / 5 * 4;
            // Integer division happens before the multiply: on a 1080 x 1920 screen at density 3
            // this gives 1080 / 5 * 4 = 864 wide and 1920 / 5 * 4 + 255 = 1791 high. The extra 85
            // dp is taken back from the WebView height below, so the WebView ends up 4/5 of the
            // screen tall.
            rootHeight = screenHeight / 5 * 4 + DensityUtils.dip2px(mGameAct, 85);
        } else {
            rootView = inflater.inflate(R.layout.vsdk_layout_bulletin, null);
            rvOrientation = RecyclerView.VERTICAL;
            rootHeight = screenHeight / 3 * 2 + DensityUtils.dip2px(mGameAct, 40);
            // Landscape height is two thirds of the screen plus 40 dp, and the width follows a
            // 16:9 ratio of that height less 20 dp: at 1920 x 1080 and density 3, height = 360 * 2
            // + 120 = 840 and width = (840 - 60) / 9 * 16 = 86 * 16 = 1376, truncated by integer
            // division.
            rootWidth = (rootHeight - DensityUtils.dip2px(mGameAct, 20)) / 9 * 16;
        }

        // layout_bulletin_ll
        LinearLayout rootLl = rootView.findViewById(R.id.layout_bulletin_ll);
        // The cast assumes the container's parent in both layouts is a RelativeLayout; any other
        // parent type throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLl.getLayoutParams();
        layoutParams.width = rootWidth;
        layoutParams.height = rootHeight;
        rootLl.setLayoutParams(layoutParams);

        // layout_bulletin_close_iv
        closeIv = rootView.findViewById(R.id.layout_bulletin_close_iv);
        // This layout is the click and touch listener; onClick below matches the view against
        // closeIv.
        closeIv.setOnClickListener(this);
        closeIv.setOnTouchListener(this);

        // layout_bulletin_label_lv
        labelListView = rootView.findViewById(R.id.layout_bulletin_label_lv);

        // layout_bulletin_label_rv
        labelRecyclerView = rootView.findViewById(R.id.layout_bulletin_label_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mGameAct);
        linearLayoutManager.setOrientation(rvOrientation);
        labelRecyclerView.setLayoutManager(linearLayoutManager);

        // layout_bulletin_wv
        WebView wv = rootView.findViewById(R.id.layout_bulletin_wv);
        // The WebView that initWebView returns, not the one just found, is kept and used for all
        // later sizing, lifecycle calls and loading.
        webView = dialog.initWebView(wv);

        // size
        if (mGameAct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) labelRecyclerView.getLayoutParams();
            linearLayoutParams.width = rootWidth;
            // Portrait gives a 45 dp label strip across the full width, and the WebView takes the
            // root height less the 85 dp added above.
            linearLayoutParams.height = DensityUtils.dip2px(mGameAct, 45);
            labelRecyclerView.setLayoutParams(linearLayoutParams);

            linearLayoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
            linearLayoutParams.width = rootWidth;
            linearLayoutParams.height = rootHeight - DensityUtils.dip2px(mGameAct, 85);
            webView.setLayoutParams(linearLayoutParams);
        } else {
            // layout_bulletin_content_ll
            LinearLayout contentLl = rootView.findViewById(R.id.layout_bulletin_content_ll);
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) contentLl.getLayoutParams();
            linearLayoutParams.width = rootWidth;
            // Landscape gives the content row the root height less the 40 dp added above, and the
            // WebView leaves 120 dp of the width to the vertical label column.
            linearLayoutParams.height = rootHeight - DensityUtils.dip2px(mGameAct, 40);
            contentLl.setLayoutParams(linearLayoutParams);

            linearLayoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
            linearLayoutParams.width = rootWidth - DensityUtils.dip2px(mGameAct, 120);
            linearLayoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
            webView.setLayoutParams(linearLayoutParams);
        }

        // Crash mode overrides the sizes just set: the label list is removed and the WebView fills
        // its parent. The close button is hidden only if BulletinInfo asks for it.
        if (crashMode) {
            if (BulletinInfo.getInstance().isHideCloseViewWithBulletinCrash()) closeIv.setVisibility(View.GONE);
            labelRecyclerView.setVisibility(View.GONE);
            ViewGroup.LayoutParams layoutParams1 = webView.getLayoutParams();
            layoutParams1.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams1.height = LinearLayout.LayoutParams.MATCH_PARENT;
            webView.setLayoutParams(layoutParams1);
        }

        // restoreState must run after the views exist, because it loads into webView or sets the
        // adapter on labelRecyclerView.
        dialog.setContentView(rootView);
        restoreState();
    }

    @Override
    public void onClick(View v) {
        if (closeIv == v) {
            // Dismissal is delayed by 200 ms rather than done at once.
            closeIv.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            }, 200);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null checks cover calls that arrive before initView has assigned the WebView.
        if (null != webView) webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != webView) webView.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    @Override
    protected void onLoadingDialogCancel() {
    }

    @Override
    protected void restoreState() {
        // In crash mode nothing is shown if BulletinInfo has no crash item, and the WebView stays
        // empty.
        if (crashMode) {
            BulletinInfo.BulletinItem item = BulletinInfo.getInstance().getBulletinCrashItem();
            if (null != item) {
                loadBulletin(item);
            }
        } else {
            List<BulletinInfo.BulletinItem> list = BulletinInfo.getInstance().getBulletinList();
            if (null != labelRecyclerView) {
                // The first bulletin is not loaded here; it is loaded from onBindViewHolder when
                // the row at selectedIndex is bound.
                labelRecyclerView.setAdapter(new BulletinAdapter(list));
            }
        }
    }

    @Override
    protected void saveState() {
    }

    @Override
    public void onPresentSuccess(int reqCode, BaseEntity.Response resp) {

    }

    @Override
    public void onPresentError(int reqCode, ErrorInfo error) {

    }

    /**
     * Picks how to show one bulletin: a string that passes CheckUtil.checkLink is loaded as a page
     * address, and anything else is shown as inline HTML.
     */
    private void loadBulletin(BulletinInfo.BulletinItem item) {
        if (null == webView) return;

        if (CheckUtil.checkLink(item.bulletinUrl)) {
            BlackLog.showLogD("webView.loadUrl -> " + item.bulletinUrl);
            webView.loadUrl(item.bulletinUrl);
        } else {
            BlackLog.showLogD("webView.loadData -> " + item.bulletinDesc);
            // A null base URL loads bulletinDesc as UTF-8 HTML with no origin for relative
            // references.
            webView.loadDataWithBaseURL(null, item.bulletinDesc, "text/html", "UTF-8", null);
        }
    }

    private class BulletinAdapter extends RecyclerView.Adapter<BulletinViewHolder> {

        /**
         * Held as given; getItemCount treats null as an empty list.
         */
        List<BulletinInfo.BulletinItem> list;

        public BulletinAdapter(List<BulletinInfo.BulletinItem> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public BulletinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BulletinViewHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull final BulletinViewHolder bulletinItemViewHolder, final int position) {
            // No binding happens when the list is null or empty.
            if (null == list || list.size() <= 0) return;

            final BulletinInfo.BulletinItem bulletinItem = list.get(position);
            // A null entry leaves the recycled holder showing whatever it held before.
            if (null == bulletinItem) return;

            // The row at position 0 hides its select line view.
            if (position == 0) bulletinItemViewHolder.selectLineV.setVisibility(View.GONE);

            // icon depends on the bulletin type
            switch (bulletinItem.bulletinType) {
                case 1:
                    bulletinItemViewHolder.iconIv.setVisibility(View.VISIBLE);
                    bulletinItemViewHolder.iconIv.setImageResource(R.drawable.vsdk_bulletin_icon_new);
                    break;
                case 2:
                    bulletinItemViewHolder.iconIv.setVisibility(View.VISIBLE);
                    bulletinItemViewHolder.iconIv.setImageResource(R.drawable.vsdk_bulletin_icon_hot);
                    break;
                case 3:
                    bulletinItemViewHolder.iconIv.setVisibility(View.VISIBLE);
                    bulletinItemViewHolder.iconIv.setImageResource(R.drawable.vsdk_bulletin_icon_event);
                    break;
                default:
                    bulletinItemViewHolder.iconIv.setVisibility(View.GONE);
                    break;
            }
            bulletinItemViewHolder.titleTv.setText(bulletinItem.bulletinTitle);
            int orientation = bulletinItemViewHolder.titleTv.getContext().getResources().getConfiguration().orientation;
            // In landscape the title stays on one line and scrolls sideways instead of wrapping.
            if (orientation != Configuration.ORIENTATION_PORTRAIT) {
                bulletinItemViewHolder.titleTv.setHorizontallyScrolling(true);
            }
            // Copy of the bound position that both listeners below capture; they compare it with
            // the shared selectedIndex when the row is touched or clicked.
            final int selectedPosition = position;
            bulletinItemViewHolder.titleTv.setOnTouchListener(new View.OnTouchListener() {
                boolean is = false;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    BlackLog.showLogD("onTouch -> event.getAction()" + event.getAction());
                    // On finger-up over the title, every known highlight is cleared, this row is
                    // highlighted, becomes the selected index and is loaded unconditionally.
                    // Returning false leaves the event unconsumed.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (null != selectedItemViews && selectedItemViews.size() > 0) {
                            for (View selectedItemView : selectedItemViews) {
                                selectedItemView.setBackgroundResource(R.color.vsdk_color_item_bullet_header);
                            }
                        }
                        bulletinItemViewHolder.selectBackgroup.setBackgroundColor(Color.WHITE);
                        selectedIndex = selectedPosition;
                        loadBulletin(bulletinItem);
                    }
                    return false;
                }
            });

            bulletinItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != selectedItemViews && selectedItemViews.size() > 0) {
                        for (View selectedItemView : selectedItemViews) {
                            selectedItemView.setBackgroundResource(R.color.vsdk_color_item_bullet_header);
                        }
                    }
                    bulletinItemViewHolder.selectBackgroup.setBackgroundColor(Color.WHITE);

                    // The click reloads only when the row is not already selected. If the title's
                    // touch handler has already set selectedIndex to this position, the click only
                    // redraws the highlight.
                    if (selectedPosition != selectedIndex) {
                        selectedIndex = selectedPosition;
                        loadBulletin(bulletinItem);
                    }
                }
            });

            // The selected row is highlighted and loaded again each time it is bound. With
            // selectedIndex at 0, the first bind of position 0 loads the first bulletin, and
            // scrolling that row back into view loads it once more.
            if (selectedPosition == selectedIndex) {
                bulletinItemViewHolder.selectBackgroup.setBackgroundColor(Color.WHITE);
                loadBulletin(bulletinItem);
            }
        }

        @Override
        public int getItemCount() {
            return null != list ? list.size() : 0;
        }
    }

    private class BulletinViewHolder extends RecyclerView.ViewHolder {
        ImageView iconIv;
        TextView titleTv;
        View selectLineV;
        LinearLayout selectBackgroup;

        BulletinViewHolder(Context context) {
            // Picks the portrait or landscape row layout from the current orientation, matching
            // the orientation chosen for the RecyclerView.
            super(View.inflate(context,
                    (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? R.layout.vsdk_layout_bulletin_item_portrait : R.layout.vsdk_layout_bulletin_item, null));
            iconIv = itemView.findViewById(R.id.layout_bulletin_item_icon_iv);
            titleTv = itemView.findViewById(R.id.layout_bulletin_item_title_tv);
            if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                // The scrolling setup is posted to run later on the UI thread rather than during
                // construction.
                titleTv.post(new Runnable() {
                    @Override
                    public void run() {
                        titleTv.setMovementMethod(ScrollingMovementMethod.getInstance());
                        titleTv.setHorizontallyScrolling(true);
                    }
                });
            }
            selectLineV = itemView.findViewById(R.id.layout_bulletin_item_select_line_v);
            selectBackgroup = itemView.findViewById(R.id.layout_bulletin_item_select_line_ll);

            // The list is shared by all holders so a selection can clear every other row; each new
            // holder adds its highlight container once, and the contains check keeps out
            // duplicates.
            if (null == selectedItemViews) selectedItemViews = new ArrayList<>();
            if (!selectedItemViews.contains(selectBackgroup)) selectedItemViews.add(selectBackgroup);
        }
    }
}
