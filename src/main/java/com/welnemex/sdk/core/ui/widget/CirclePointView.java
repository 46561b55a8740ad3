/*
 * A View that draws one circle, centred and as large as its shorter side allows. It starts as a
 * white ring one density-independent pixel thick; setCircleColor and setSolidCircle change the
 * shared paint and redraw.
 */
package com.welnemex.sdk.core.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Page indicator dot: a circle filling the view, drawn as a ring until setSolidCircle.
 */
public class CirclePointView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePointView(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        // Density in pixels per dp, so the ring is 1dp wide on any screen.
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setCircleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setSolidCircle() {
        paint.setStyle(Paint.Style.FILL);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the circle's path, so the radius shrinks by half the stroke to
        // keep the ring inside the view: a 20x20 view at density 2 gets radius 10 - 1 = 9, while a
        // filled dot uses the full 10.
        float inset = paint.getStyle() == Paint.Style.STROKE ? paint.getStrokeWidth() / 2 : 0;
        float radius = Math.min(getWidth(), getHeight()) / 2f - inset;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
