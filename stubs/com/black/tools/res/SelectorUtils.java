// Stand-in for the maker's utility library (com.black.*): pressed-state selectors.
package com.black.tools.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

public class SelectorUtils {
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] NORMAL = {};

    /** Drawable showing pressedRes while pressed, normalRes otherwise. */
    public static Drawable getDrawableSelector(Context context, int normalRes, int pressedRes) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(PRESSED, context.getDrawable(pressedRes));
        drawable.addState(NORMAL, context.getDrawable(normalRes));
        return drawable;
    }

    /** Text colours: pressedColorRes while pressed, normalColorRes otherwise. */
    public static ColorStateList getColorSelector(Context context, int normalColorRes, int pressedColorRes) {
        return new ColorStateList(new int[][]{PRESSED, NORMAL},
                new int[]{context.getColor(pressedColorRes), context.getColor(normalColorRes)});
    }

    /** Gives the TextView textViewId inside layout the colour selector; a pressed layout passes its state to the child. */
    public static void setLayoutTextViewOnTouchTextColorSelector(Context context, View layout, int textViewId,
                                                                 int normalColorRes, int pressedColorRes) {
        TextView textView = layout.findViewById(textViewId);
        if (textView != null) {
            textView.setTextColor(getColorSelector(context, normalColorRes, pressedColorRes));
        }
    }
}
