/*
 * Draws its text as a white fill over an outline. onDraw replaces the normal TextView rendering
 * with two passes of the view's own paint, first a stroke in outlineColor and then a white fill,
 * both centred horizontally on one baseline. A second plain TextView is kept alongside and given
 * the same text, layout params, measure specs and bounds on each pass.
 */
package com.welnemex.sdk.core.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

public class StrokeTextView extends AppCompatTextView
{
    private TextView shadowTextView = null;
    /**
     * 0x000000 has a zero alpha byte, so the outline stays fully transparent until setOutlineColor
     * supplies a color with alpha, for example 0xFF000000 for opaque black.
     */
    private int outlineColor = 0x000000;
    private TextPaint textPaint;

    public StrokeTextView(Context ctx)
    {
        super(ctx);
        shadowTextView = new TextView(ctx);
    }

    public StrokeTextView(Context ctx, AttributeSet attrs)
    {
        super(ctx, attrs);
        shadowTextView = new TextView(ctx, attrs);
    }

    public StrokeTextView(Context ctx, AttributeSet attrs, int defStyle)
    {
        super(ctx, attrs, defStyle);
        shadowTextView = new TextView(ctx, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // super.onDraw is not called, so only these two drawText passes appear. The whole text is
        // drawn as one run, even if it holds line breaks.
        String text = getText().toString();
        Paint thePaint = getPaint();

        // getPaint is the TextView's own paint, so these settings stay on it after drawing. The
        // 8-pixel stroke is centred on the glyph edges, so about 4 pixels of outline show outside
        // the fill.
        thePaint.setStyle(Paint.Style.STROKE);
        thePaint.setStrokeWidth(8);
        thePaint.setColor(outlineColor);
        // The left offset centres the measured run. For example, width 200 and text width 120 give
        // x 40.
        canvas.drawText(text, (getWidth() - thePaint.measureText(text)) / 2, getBaseline(), thePaint);

        thePaint.setStyle(Paint.Style.FILL);
        thePaint.setColor(Color.WHITE);
        canvas.drawText(text, (getWidth() - thePaint.measureText(text)) / 2, getBaseline(), thePaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        shadowTextView.layout(left, top, right, bottom);
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        CharSequence curText = shadowTextView.getText();
        // Text is copied only when it differs, and postInvalidate then schedules a redraw.
        if (curText == null || !curText.equals(this.getText()))
        {
            shadowTextView.setText(this.getText());
            postInvalidate();
        }
        shadowTextView.measure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params)
    {
        shadowTextView.setLayoutParams(params);
        super.setLayoutParams(params);
    }

    public void setOutlineColor(int color)
    {
        // The new color takes effect on the next draw, since nothing here invalidates the view.
        outlineColor = color;
    }
}
