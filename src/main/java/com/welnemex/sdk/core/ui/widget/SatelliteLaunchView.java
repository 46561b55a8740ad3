/*
 * Lays out a corner-anchored satellite menu. Child 0 is the main button, pinned to the corner
 * chosen by position, and every later child sits on a quarter-circle arc of radius pixels around
 * that corner. onLayout places all of them and hides the menu items. A tap on the main button
 * spins it, and toggleMenu2 slides each item between the corner and its arc slot, then flips
 * status. Tapping an item passes its child index to the OnMenuClickListener, blows that item up
 * while shrinking the others, and flips status again. status is the one state these paths share,
 * and it is flipped before the item animations end.
 */
package com.welnemex.sdk.core.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.black.tools.log.BlackLog;
import com.black.tools.res.DensityUtils;

public class SatelliteLaunchView extends ViewGroup implements View.OnClickListener
{
    private static final String TAG = "SatelliteLaunchView";
    /**
     * 按钮的状态
     */
    public enum Status
    {
        OPEN, CLOSE
    }
    /**
     * 对外回调接口
     */
    public interface OnMenuClickListener
    {
        void OnClick(View view, int pos);
    }

    /**
     * 子菜单的位置，四个选项
     */
    public enum Position
    {
        LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM
    }
    /**
     * 按钮的状态
     */
    private Status status = Status.CLOSE;
    /**
     * 按钮的四个位置
     */
    private Position position = Position.RIGHT_BOTTOM;
    /**
     * 子菜单弹出半径
     */
    private int radius = DensityUtils.dip2px(getContext(), 15.0f);
    /**
     * 子菜单点击回调
     */
    private OnMenuClickListener menuClickListener;
    /**
     * 主按钮
     */
    private View centerButton;
    public SatelliteLaunchView(Context context) {
        this(context, null);
        BlackLog.showLogD(TAG, "SatelliteLaunchView(1)");
    }

    public SatelliteLaunchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        BlackLog.showLogD(TAG, "SatelliteLaunchView(2)");

    }

    /**
     * Both shorter constructors delegate here, so every instance gets the gray background. Field
     * initializers such as radius run after super(context, attrs) returns, which is why
     * getContext() is already usable there.
     */
    public SatelliteLaunchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        BlackLog.showLogD(TAG, "SatelliteLaunchView(3)");
        setBackgroundColor(Color.GRAY);
    }

    /**
     * 点中某个子菜单时各个子菜单的动画设置
     *
     * @param position 点中子菜单位置
     */
    private void animateMenuItems(int position)
    {

        BlackLog.showLogD(TAG, "menuItemAnim()" + " pos = " + position);

        // Loop index i counts menu items from 0, while the child index is i + 1 because child 0 is
        // the main button. position is compared in the same 0-based terms, which is why the item
        // click passes pos - 1.
        for (int i = 0; i < getChildCount() - 1; i++)
        {
            View childView = getChildAt(i + 1);
            if (i == position)
            {
                // The selected item grows to 4x about its centre while fading out, and the others
                // shrink to nothing. fillAfter keeps all of them in that final invisible state.
                childView.startAnimation(createScaleBigAnimation(300));
            } else
            {
                childView.startAnimation(createScaleSmallAnimation(300));
            }
            // Items are left non-clickable after the burst, and toggleMenu2 makes them clickable
            // again on the next open.
            childView.setClickable(false);
            childView.setFocusable(false);
        }
    }

    /**
     * 主按钮的布局
     *
     */
    private void layoutCenterButton()
    {
        BlackLog.showLogD(TAG, "layoutCButton()");

        // The main button is re-read from child 0 on each changed layout and its click listener
        // re-attached. With no children this returns early, and onLayout's item loop then runs
        // zero times.
        centerButton = getChildAt(0);
        if (centerButton == null)
        {
            return;
        }
        centerButton.setOnClickListener(this);
        int cl = 0;
        int ct = 0;
        int cWidth = centerButton.getMeasuredWidth();
        int cHeight = centerButton.getMeasuredHeight();
        // Each corner puts the button flush against the two edges it names. For example,
        // RIGHT_BOTTOM in a 300x300 view with a 60x60 button gives left 240 and top 240.
        switch (position)
        {
            case LEFT_BOTTOM:
                cl = 0;
                ct = getMeasuredHeight() - cHeight;
                break;
            case LEFT_TOP:
                cl = 0;
                ct = 0;
                break;
            case RIGHT_BOTTOM:
                cl = getMeasuredWidth() - cWidth;
                ct = getMeasuredHeight() - cHeight;
                break;
            case RIGHT_TOP:
                cl = getMeasuredWidth() - cWidth;
                ct = 0;
                break;
        }
        centerButton.layout(cl, ct, cl + cWidth, ct + cHeight);
    }

    /**
     * 菜单项收缩动画
     *
     * @param duration 时长
     * @return 动画
     */
    private Animation createScaleSmallAnimation(int duration)
    {
        BlackLog.showLogD(TAG, "scaleSmallAnim()" + " duration = "
                + duration);
        AnimationSet animationSet = new AnimationSet(true);
        // Pivot 0.5/0.5 relative to self scales about the item's centre. AnimationSet(true) makes
        // the scale and the fade share one interpolator, and setDuration applies to both.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f,
                0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alpha);
        animationSet.setDuration(duration);
        animationSet.setFillAfter(true);

        return animationSet;
    }

    /**
     * 菜单项扩大动画
     *
     * @param duration 时长
     * @return 动画
     */
    private Animation createScaleBigAnimation(int duration)
    {
        BlackLog.showLogD(TAG, "scaleBigAnim()" + " duration = " + duration);
        AnimationSet animationSet = new AnimationSet(true);
        // This is the same as the shrink animation except that the scale ends at 4x, so the chosen
        // item appears to burst outward as it fades.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 4.0f, 1.0f,
                4.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alpha);
        animationSet.setDuration(duration);
        animationSet.setFillAfter(true);

        return animationSet;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    /**
     * 孩子结点的布局
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        BlackLog.showLogD(TAG, "onLayout() " + "changed:" + changed + " l:"
                + l + " t:" + t + " r:" + r + " b:" + b);

        // Positions are recomputed only when the bounds changed, so changing position or radius
        // without a size change leaves the old layout in place.
        if (changed)
        {
            layoutCenterButton();
            int cCount = getChildCount();

            // 自定义布局
            for (int i = 0; i < cCount - 1; i++)
            {
                View childView = getChildAt(i + 1);
                // Every item starts hidden, and toggleMenu2 makes them visible when the button is
                // tapped.
                childView.setVisibility(View.GONE);
                // The quarter circle is split into cCount - 2 equal steps, so the first and last
                // items land on the two edges. For example, three items (cCount 4) give angles 0,
                // PI/4 and PI/2, and with radius 100 the second sits at offset (70, 70). With one
                // item, cCount - 2 is 0 and the double division gives NaN, which casts to offsets
                // of 0.
                double angle = Math.PI / 2 / (cCount - 2) * i;
                // cl is the horizontal offset from the corner and cr the vertical one. Both are
                // measured from the top-left until they are converted below.
                int cl = (int) (radius * Math.sin(angle));
                int cr = (int) (radius * Math.cos(angle));

                int cWidth = childView.getMeasuredWidth();
                int cHeight = childView.getMeasuredHeight();

                // 如果是左下，右上，右下，坐标要转换
                if (position == Position.LEFT_BOTTOM
                        || position == Position.RIGHT_BOTTOM)
                {
                    // For bottom corners the vertical offset is mirrored from the bottom edge. For
                    // example, height 300, item height 40 and offset 100 give top 160.
                    cr = getMeasuredHeight() - cHeight - cr;
                }
                if (position == Position.RIGHT_TOP
                        || position == Position.RIGHT_BOTTOM)
                {
                    // Right corners mirror the horizontal offset the same way from the right edge.
                    cl = getMeasuredWidth() - cWidth - cl;
                }

                childView.layout(cl, cr, cl + cWidth, cr + cHeight);
            }
        }
    }

    /**
     * 测量孩子结点
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        BlackLog.showLogD(TAG, "onMeasure()" + " widthMeasureSpec = "
                + widthMeasureSpec + " heightMeasureSpec = "
                + heightMeasureSpec);

        int cCount = getChildCount();

        for (int c = 0; c < cCount; c++)
        {
            View childView = getChildAt(c);
            // Children are measured with this view's own specs, so each may take the whole view's
            // space. super.onMeasure then sizes this view from the specs, not from its children.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    public void setOnMenuClickListener(OnMenuClickListener menuClickListener)
    {
        this.menuClickListener = menuClickListener;
    }

    /**
     * 按钮点击
     */
    @Override
    public void onClick(View v)
    {
        // v is the main button here, since layoutCenterButton is the only place in this class that
        // sets this listener.
        BlackLog.showLogD(TAG, "onClick()");
        /**
         * 中间按钮动画
         */
        rotateCenterButton(v, 0.0f, 360.0f, 300);
        /**
         * 子菜单动画
         */
        toggleMenu2(300);
    }

    private void toggleMenu2(int duration)
    {
        BlackLog.showLogD(TAG, "toggleMenu()" + " duration = " + duration);

        // This runs for both opening and closing. Which way the items move is decided by status as
        // it stands before the flip at the end of this method.
        int count = getChildCount();
        for (int i = 0; i < count - 1; i++) {
            final int pos = i + 1;
            final View childView = getChildAt(pos);

            // Items are made visible even when closing so the retreat can be seen. The end
            // listener hides them again.
            childView.setVisibility(View.VISIBLE);

            // Offsets use the same formula as onLayout, so each item travels exactly between the
            // corner and its laid-out slot.
            double angle = Math.PI / 2 / (count - 2) * i;
            int xflag = 1;
            int yflag = 1;

            int l = (int) (radius * Math.sin(angle));
            int r = (int) (radius * Math.cos(angle));

            // The flags point the offset back toward the corner. A left-corner item sits l pixels
            // right of the edge, so it must start at -l, and top corners likewise use -r
            // vertically. Right and bottom corners keep +1.
            if (position == Position.LEFT_TOP || position == Position.LEFT_BOTTOM) {
                xflag = -1;
            }
            if (position == Position.LEFT_TOP || position == Position.RIGHT_TOP) {
                yflag = -1;
            }

            AnimationSet animationSet = new AnimationSet(true);
            Animation translateAnimation;
            // When closed, the item starts translated onto the corner and slides out to its slot.
            // When open, it slides from its slot back to the corner.
            if (status == Status.CLOSE) {
                translateAnimation = new TranslateAnimation(xflag * l, 0, yflag * r, 0);
                childView.setClickable(true);
                childView.setFocusable(true);
            } else {
                translateAnimation = new TranslateAnimation(0, xflag * l, 0, yflag * r);
                childView.setClickable(false);
                childView.setFocusable(false);
            }
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(duration);

            translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // This runs after changeStatus2 at the end of toggleMenu2 has already flipped
                    // status, so CLOSE here means the menu has just been closed and the item can
                    // be hidden.
                    if (status == Status.CLOSE) {
                        childView.setVisibility(View.GONE);
                    }
                }
            });

            // Two full turns about the item's centre play together with the slide, both lasting
            // duration.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(duration);
            rotateAnimation.setFillAfter(true);

            animationSet.addAnimation(rotateAnimation);
            animationSet.addAnimation(translateAnimation);
            childView.startAnimation(animationSet);

            // A fresh listener is attached on every toggle. pos is the child index (1 for the
            // first item) that the callback receives.
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener, an item tap does nothing at all: both the burst
                    // animation and the status flip are inside this check.
                    if (menuClickListener != null) {
                        menuClickListener.OnClick(childView, pos);

                        // 菜单项被点击，自动切换
                        animateMenuItems(pos - 1);

                        // This flips status without running toggleMenu2, so the items do not slide
                        // back. The burst animation with fillAfter is what leaves them drawn fully
                        // transparent.
                        changeStatus2();
                    }
                }
            });

        }

        // 按钮点击切换
        changeStatus2();
    }

    /**
     * 按钮的状态改变
     */
    private void changeStatus2()
    {

        BlackLog.showLogD(TAG, "changeStatus() ");

        status = (status == Status.CLOSE ? Status.OPEN : Status.CLOSE);
    }

    /**
     * 主按钮的动画
     *
     * @param v        view
     * @param start    如0.0f
     * @param end      如360f
     * @param duration 时长
     */
    private void rotateCenterButton(View v, float start, float end, int duration)
    {
        BlackLog.showLogD(TAG, "rotateCButton()" + " start = " + start
                + " end = " + end + " duration = " + duration);

        // Rotation pivots at the view's own centre. fillAfter keeps the final angle, which for 0
        // to 360 looks the same as the start.
        RotateAnimation anim = new RotateAnimation(start, end,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        anim.setDuration(duration);
        anim.setFillAfter(true);

        v.startAnimation(anim);
    }

}
