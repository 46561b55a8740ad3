/*
 * Press, release, entrance and slide animations for SDK views. Touch down shrinks a view to 90%
 * and touch up returns it to full size. The entrance scales a FrameLayout up from half size, and
 * the slide converts dp through ScreenUtil. All spring motion comes from SpringInterpolator, which
 * maps linear time onto a damped oscillation that overshoots past 1 before settling, so scale and
 * position briefly pass their targets.
 */
package com.welnemex.sdk.core.util;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

/**
 * Spring-like press and entrance animations for SDK views.
 */
public class ReboundUtil {

    /**
     * Press scale and durations in milliseconds. The slide runs for half of SPRING_DURATION_MS.
     */
    private static final float PRESSED_SCALE = 0.9f;
    private static final long PRESS_DURATION_MS = 120;
    private static final long SPRING_DURATION_MS = 600;

    /**
     * Scales the view in from half size with a damped spring. tension is the spring stiffness and
     * friction its damping, so 12 and 4 give a visible bounce that settles within the duration.
     */
    public static void onInitAnimByView(final FrameLayout view, double tension, double friction) {
        if (view == null) {
            return;
        }
        // The spring overshoot pushes the scale slightly above 1 before it settles back to full
        // size.
        ValueAnimator animator = ValueAnimator.ofFloat(0.5f, 1f);
        animator.setDuration(SPRING_DURATION_MS);
        animator.setInterpolator(new SpringInterpolator(tension, friction));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                view.setScaleX(scale);
                view.setScaleY(scale);
            }
        });
        animator.start();
    }

    public static void onTouchDownByView(View view) {
        if (view != null) {
            // view.animate() reuses the view's ViewPropertyAnimator, so a new press cancels any
            // scale animation still running on it.
            view.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(PRESS_DURATION_MS).start();
        }
    }

    public static void onTouchUpByView(View view) {
        if (view != null) {
            // The spring constants 40 and 6 are stiffer than the entrance values, giving a short
            // bounce back to full size.
            view.animate().scaleX(1f).scaleY(1f).setDuration(PRESS_DURATION_MS)
                    .setInterpolator(new SpringInterpolator(40, 6)).start();
        }
    }

    /**
     * Slides the view along X from "from" to "to" dp with a spring finish.
     */
    public static void showAnimByTranslationX(HorizontalScrollView view, int from, int to) {
        if (view == null) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X,
                ScreenUtil.dpToPx(from), ScreenUtil.dpToPx(to));
        // 600 / 2 gives a 300 ms slide.
        animator.setDuration(SPRING_DURATION_MS / 2);
        animator.setInterpolator(new SpringInterpolator(40, 7));
        animator.start();
    }

    /**
     * Position of a unit-mass damped spring released towards 1, with omega = sqrt(tension) and
     * damping ratio friction / (2 * omega); the input time 0..1 is stretched over two natural
     * periods so the motion has settled when the animation ends.
     */
    private static class SpringInterpolator implements TimeInterpolator {
        private final double omega;
        private final double zeta;

        SpringInterpolator(double tension, double friction) {
            // A minimum tension of 0.01 keeps the square root defined and omega above zero, since
            // omega is a divisor later.
            omega = Math.sqrt(Math.max(tension, 0.01));
            // Damping is capped below 1 so that 1 - zeta² stays positive and the damped frequency
            // is not zero; the formula covers only the underdamped case.
            zeta = Math.min(friction / (2 * omega), 0.99);
        }

        @Override
        public float getInterpolation(float input) {
            // The formula leaves a small residual at the end, so input 1 returns exactly 1 and the
            // animation lands on its target.
            if (input >= 1f) {
                return 1f;
            }
            // The natural period is 2π/omega, so input 1 maps to t = 4π/omega, two periods. With
            // tension 12 and friction 4: omega ≈ 3.46 and zeta*omega = friction/2 = 2, so the
            // envelope at the end is exp(-2 * 3.63) ≈ 0.0007.
            double t = input * 4 * Math.PI / omega;
            double damped = omega * Math.sqrt(1 - zeta * zeta);
            double envelope = Math.exp(-zeta * omega * t);
            // This is the underdamped step response. At t = 0 it gives 1 - (1 + 0) = 0, and it
            // tends to 1 as the envelope decays.
            double value = 1 - envelope * (Math.cos(damped * t) + zeta * omega / damped * Math.sin(damped * t));
            return (float) value;
        }
    }
}
