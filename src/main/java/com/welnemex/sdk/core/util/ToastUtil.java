/*
 * Shows short-lived dark hint labels in a PopupWindow that neither takes focus nor accepts
 * touches. The hint sits either above an anchor view or at the centre of the activity. Both entry
 * points build the same styled TextView, wrap it in a popup, show it, and then schedule a
 * dismissal on the main looper. No state is shared between calls: every hint gets its own popup
 * and its own timer.
 */
package com.welnemex.sdk.core.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Short dark "mask" hints drawn over the SDK's own dialogs, which a system toast can end up
 * behind.
 */
public class ToastUtil {

    /**
     * Each hint's timer starts when its own popup is shown, so hints shown in quick succession
     * overlap rather than queue.
     */
    private static final long SHOW_TIME_MS = 2000;

    /**
     * Shows the hint centred above the anchor view, offsetDp above its top edge.
     */
    public static void maskShow(Activity activity, LinearLayout anchor, String msg, int offsetDp) {
        // A popup can only be shown over a view attached to a window. An anchor with no window
        // token, a null activity or an empty message therefore makes the call return without
        // showing anything.
        if (activity == null || anchor == null || TextUtils.isEmpty(msg) || anchor.getWindowToken() == null) {
            return;
        }
        TextView text = buildText(activity, msg);
        // UNSPECIFIED lets the text take its natural size. The position math below needs that size
        // before the popup has been laid out.
        text.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        PopupWindow window = buildWindow(text);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Centres the hint on the anchor. An anchor at x=100 and 400 wide with a text 200 wide
        // gives 100 + (400-200)/2 = 200. A text wider than the anchor makes the second term
        // negative.
        int x = location[0] + (anchor.getWidth() - text.getMeasuredWidth()) / 2;
        // Puts the bottom of the hint offsetDp above the anchor's top. With the top at y=500, a
        // text 60px high and an offset of 10dp at density 2.75 (28px), y = 500-60-28 = 412.
        int y = location[1] - text.getMeasuredHeight() - ScreenUtil.dpToPx(offsetDp);
        // Negative coordinates are clamped to 0, so a hint that would start beyond the left or top
        // edge is pinned to that edge.
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), Math.max(0, y));
        dismissLater(window);
    }

    /**
     * Shows the hint in the middle of the activity, offsetDp below the centre.
     */
    public static void maskShowNormal(Activity activity, String msg, int offsetDp) {
        if (activity == null || TextUtils.isEmpty(msg)) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        // The decor view has no window token until the activity window is attached, for example
        // during onCreate. In that case the hint is skipped.
        if (root.getWindowToken() == null) {
            return;
        }
        PopupWindow window = buildWindow(buildText(activity, msg));
        // With CENTER gravity the y offset moves the popup down from the centre, so a negative
        // offsetDp places the hint above the centre.
        window.showAtLocation(root, Gravity.CENTER, 0, ScreenUtil.dpToPx(offsetDp));
        dismissLater(window);
    }

    private static TextView buildText(Activity activity, String msg) {
        TextView text = new TextView(activity);
        text.setText(msg);
        text.setTextColor(Color.WHITE);
        text.setTextSize(13);
        int padH = ScreenUtil.dpToPx(12);
        int padV = ScreenUtil.dpToPx(6);
        text.setPadding(padH, padV, padH, padV);
        GradientDrawable bg = new GradientDrawable();
        // An alpha of 0xCC is 204 of 255, about 80% opaque black behind the white text.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(ScreenUtil.dpToPx(6));
        text.setBackground(bg);
        return text;
    }

    private static PopupWindow buildWindow(View content) {
        PopupWindow window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // The last constructor argument makes the popup non-focusable, and here it is made
        // non-touchable too, so it never takes input from the dialog beneath it.
        window.setTouchable(false);
        return window;
    }

    private static void dismissLater(final PopupWindow window) {
        // The Handler is posted on the main looper, so the dismissal runs on the UI thread. The
        // runnable keeps the popup referenced until the two seconds are up.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The popup may already be gone by the time this runs, so dismiss is called
                    // only while it is still showing.
                    if (window.isShowing()) {
                        window.dismiss();
                    }
                } catch (Exception ignored) {
                    // the host window went away first
                }
            }
        }, SHOW_TIME_MS);
    }
}
