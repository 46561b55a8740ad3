/*
 * Displays a news banner over the top of the game activity's window, sliding it down on show and
 * up on close. show runs construction on the UI thread. initView inflates the banner, fills in the
 * title and HTML content, and adds it to the decor view unless both are empty. When needClick is
 * false, the handler counts down on the confirm label and slides the banner out at the end.
 * Tapping the title, the content or the drop icon sets needClick, which stops the countdown. The
 * drop icon switches the content between collapsedLines and expandedLines.
 */
package com.welnemex.sdk.core.ui.layout;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.res.DensityUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseLayout;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

public class InAppNewsLayout extends BaseLayout {
    private final int collapsedLines=3;//折叠时展示的行数
    private final int expandedLines=8;//展开时展示的行数
    private TextView titleTv;
    private TextView contentTv;
    private LinearLayout confirmLayout;
    private TextView confirmTv;
    private ImageView dropIcon;
    /**
     * Total countdown length; the handler turns it into 6 whole seconds.
     */
    private final long delayMillis = 6000;
    private String msgTitle;
    private String msgContent;
    private boolean needClick;
    /**
     * True while the content shows expandedLines; only the drop icon toggles it.
     */
    boolean expanded = false;
    private LinearLayout layoutContainer;
    /**
     * 当前的布局
     */
    View rootView;

    public InAppNewsLayout(Activity mGameAct, String msgTitle, String msgContent, boolean needClick) {
        super(mGameAct);
        this.msgTitle = msgTitle;
        this.msgContent = msgContent;
        this.needClick = needClick;
        if (!needClick) {
            // Field initializers run before this constructor body, so handler already exists here.
            // The message is queued, not handled at once.
            handler.sendEmptyMessage(1);//启动倒计时
        }
        BlackLog.showLogD("InAppNewsLayout -> msgTitle:" + msgTitle + " msgContent:" + msgContent + " isNeedClick:" + needClick);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void saveState() {

    }

    @Override
    protected void onLoadingDialogCancel() {

    }

    /**
     * The decor view is treated as a FrameLayout, and the banner is added to it directly so it
     * floats above the activity content.
     */
    FrameLayout decorView;

    @Override
    protected void initView() {
        //获取当前窗口内的布局
        decorView = (FrameLayout) mGameAct.getWindow().getDecorView();
        //加载布局
        rootView = View.inflate(mGameAct, R.layout.vsdk_layout_inappnews, null);
        // The banner wraps its content and is centred horizontally, with 20dp side margins and a
        // 5dp top margin.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int left = DensityUtils.dip2px(mGameAct, 20);
        int top = DensityUtils.dip2px(mGameAct, 5);
        int right = DensityUtils.dip2px(mGameAct, 20);
        int bottom = 0;
        params.setMargins(left, top, right, bottom);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        boolean isMsgEmpty = true;
        layoutContainer = (LinearLayout) rootView.findViewById(R.id.layout_inappnews_ll);
        titleTv = (TextView) rootView.findViewById(R.id.layout_inappnews_msg_title_tv);
        contentTv = (TextView) rootView.findViewById(R.id.layout_inappnews_msg_content_tv);
        confirmLayout = (LinearLayout) rootView.findViewById(R.id.layout_inappnews_confirm_ll);
        confirmTv = (TextView) rootView.findViewById(R.id.layout_inappnews_confirm_tv);
        dropIcon = (ImageView) rootView.findViewById(R.id.layout_inappnews_drop_iv);
        titleTv.setOnClickListener(this);
        contentTv.setMaxLines(collapsedLines);
        contentTv.setOnClickListener(this);
        // Makes links inside the HTML content clickable.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        confirmLayout.setOnClickListener(this);
        confirmLayout.setOnTouchListener(this);
        dropIcon.setOnClickListener(this);
        dropIcon.setOnTouchListener(this);
        restoreState();
        animateIn();
        if (!TextUtils.isEmpty(msgTitle)) {
            titleTv.setText(msgTitle);
            isMsgEmpty = false;
        }
        if (!TextUtils.isEmpty(msgContent)) {
            isMsgEmpty = false;
            contentTv.setText("");
            // API 24 and above use the compact HTML mode; older versions use the single-argument
            // fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentTv.append(Html.fromHtml(msgContent, Html.FROM_HTML_MODE_COMPACT));
            } else {
                contentTv.append(Html.fromHtml(msgContent));
            }
        }

        // show the drop icon when the content does not fit in the collapsed lines
        contentTv.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after layout, when getLayout is available. The icon shows if
                // the last line is ellipsized or the content has more lines than collapsedLines.
                int count = contentTv.getLayout().getEllipsisCount(contentTv.getLineCount() - 1);
                if(count>0){
                    dropIcon.setVisibility(View.VISIBLE);
                }else{
                    if (contentTv.getLineCount() > collapsedLines) {
                        dropIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // With both title and content empty, the method returns before addView, so the banner is
        // never attached.
        if (isMsgEmpty) {
            BlackLog.showLogW("InAppNewsLayout dismiss -> isMsgEmpty: " + isMsgEmpty + " MsgTitle:" + msgTitle + " MsgContent:" + msgContent);
            return;
        }

        // Index -1 appends the banner as the last child, so it draws above the game content.
        decorView.addView(rootView, -1, params);
    }

    @Override
    public void onClick(View v) {
        if (confirmLayout == v) {
            animateOut();
        } else if (titleTv == v) {
            // A tap on the title or content only stops the countdown: the next tick shows the
            // plain label and does not reschedule.
            needClick = true;
        } else if (contentTv == v) {
            needClick = true;
        } else if (dropIcon == v) {
            needClick = true;
            // The icon rotates from 0 to 180 degrees when expanding and back when collapsing, and
            // maxLines is switched to match. The flag flips last, so the next tap reverses the
            // change.
            ObjectAnimator dropAnimator = ObjectAnimator.ofFloat(dropIcon, "rotation", expanded ? 180f : 0f, expanded ? 0f : 180f);
            dropAnimator.setDuration(250);
            dropAnimator.start();
            contentTv.setMaxLines(expanded ? collapsedLines : expandedLines);
            expanded = !expanded;

        }
    }


    /**
     * A null activity is ignored. Construction runs on the UI thread, so the no-argument Handler
     * binds to that thread's looper.
     */
    public static void show(Activity activity, String msgTitle, String msgContent, boolean isNeedClick) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new InAppNewsLayout(activity, msgTitle, msgContent, isNeedClick).init(null);
            }
        });
    }

    public void animateIn() {
        if (layoutContainer != null) {
            // measure(0, 0) measures with unspecified specs to get a height before layout. The
            // banner starts that height plus 5dp above its place and drops to 0 with an overshoot
            // over 600 ms.
            layoutContainer.measure(0, 0);
            Animation animation =
                    new TranslateAnimation(
                            0f,
                            0f,
                            -(layoutContainer.getMeasuredHeight() + DensityUtils.dip2px(mGameAct, 5)),
                            0.0f);
            animation.setDuration(600);
            animation.setInterpolator(new OvershootInterpolator());
            layoutContainer.startAnimation(animation);
        }
    }

    public void animateOut() {
        if (layoutContainer != null) {
            // Posted so getHeight returns the laid-out height. The banner then slides up by that
            // height plus 5dp over 800 ms.
            layoutContainer.post(new Runnable() {
                @Override
                public void run() {
                    Animation animation =
                            new TranslateAnimation(
                                    0f,
                                    0f,
                                    0.0f,
                                    -(layoutContainer.getHeight() + DensityUtils.dip2px(mGameAct, 5)));

                    animation.setDuration(800);
                    animation.setInterpolator(new OvershootInterpolator());
                    animation.setAnimationListener(
                            new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                    // Confirm stays disabled while sliding, so a second animateOut
                                    // during the slide fails the isEnabled check and starts
                                    // nothing.
                                    confirmLayout.setEnabled(false);
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    confirmLayout.setEnabled(true);
                                    // At the end of the slide the banner is removed from the decor
                                    // view.
                                    decorView.removeView(rootView);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                    if (confirmLayout.isEnabled()) {
                        layoutContainer.startAnimation(animation);
                    }
                }
            });
        }
    }

    private Handler handler = new Handler() {
        // Seconds left, starting at 6 for each banner.
        private long delayed = delayMillis / 1000;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String textMsg = confirmTv.getText().toString();
                    int len = textMsg.length();
                    // Strips the previous countdown suffix: "OK(4S)" becomes "OK", and a label not
                    // ending in ")" is kept whole.
                    String text = textMsg.substring(0, textMsg.endsWith(")") ? textMsg.indexOf("(") : len);
                    // Trace: ticks with 6 down to 2 decrement to 5 down to 1 and show "(5S)" to
                    // "(1S)" one second apart. The next tick fails 1 > 1, restores the plain label
                    // and slides the banner out. The counter drops even when needClick is true.
                    if (delayed-- > 1) {
                        if (needClick) {
                            confirmTv.setText(text);
                        } else {
                            confirmTv.setText(text + "(" + (delayed) + "S)");
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }
                    } else {
                        confirmTv.setText(text);
                        if (!needClick) {
                            animateOut();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
