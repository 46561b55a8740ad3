/*
 * Builds a terms-agreement row: an icon that acts as a check mark, plus one line of text split
 * into spans for the hint, the terms link and an optional privacy link. initView inflates the
 * layout, takes default strings from resources, lets XML attributes override the hint and terms
 * text, and drops the privacy part when SdkConfig.privacyPolicyUrl is empty. It then calls
 * updateSpannableText. Tapping the icon or the hint span flips termChecked and reports the new
 * state to OnCheckListener. The two link spans call their own listeners, which are read at tap
 * time, so they can be set after construction.
 */
package com.welnemex.sdk.core.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.black.tools.res.SelectorUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.util.ReboundUtil;

public class ServiceTermView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener
{

    private TextView  hintTextView;
    private TextView  clickTextView;
    private TextView  privacyTextView;
    private ImageView termIcon;
    /**
     * These make up the text in the order hintBegin, clickContent, privacyContent. privacyContent
     * is emptied when there is no privacy URL.
     */
    private String    clickContent, hintBegin, privacyContent;
    /**
     * The row starts checked, and the two setters below change this state without notifying
     * checkListener.
     */
    private boolean   termChecked = true;

    private OnTvClickListener      tvClickListener;
    private OnCheckListener        checkListener;
    private OnPrivacyClickListener privacyClickListener;

    public ServiceTermView(Context context)
    {
        this(context, null);
    }

    public ServiceTermView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context ctx, AttributeSet attrs)
    {
        // Attaching to this (true) makes the inflated layout this view's children, so the
        // findViewById calls below search them.
        View view = LayoutInflater.from(ctx).inflate(R.layout.vsdk_view_serviceterm,
                this, true);
        termIcon = (ImageView)view.findViewById(R.id.view_serviceterm_click_iv);
        termIcon.setOnClickListener(this);
        // The touch listener only hands press and release to ReboundUtil and returns false, so the
        // click still reaches onClick.
        termIcon.setOnTouchListener(this);
        hintTextView = (TextView)view.findViewById(R.id.view_serviceterm_hint_begin_tv);
        clickTextView = (TextView)view.findViewById(R.id.view_serviceterm_click_tv);
        clickTextView.setTextColor(SelectorUtils.getColorSelector(ctx,
                R.color.vsdk_termservice_click_color,
                R.color.vsdk_termservice_click_pressed_color));
        privacyTextView = (TextView)view.findViewById(R.id.view_privacy_policy_click_tv);
        privacyTextView.setTextColor(SelectorUtils.getColorSelector(ctx,
                R.color.vsdk_termservice_click_color,
                R.color.vsdk_termservice_click_pressed_color));

        hintBegin = this.getResources().getString(R.string.vsdk_termservice_hint_begin);
        clickContent = this.getResources().getString(R.string.vsdk_termservice_click);
        privacyContent = this.getResources().getString(R.string.vsdk_privacy_policy);

        // Clearing privacyContent as well as hiding the view keeps the privacy text and its span
        // out of the combined hint.
        if (TextUtils.isEmpty(SdkConfig.privacyPolicyUrl))
        {
            privacyTextView.setVisibility(GONE);
            privacyContent = "";
        }

        // Empty or missing attributes keep the resource defaults. The array is recycled in finally
        // even if a lookup throws.
        TypedArray ta = ctx.getTheme().obtainStyledAttributes(attrs,
                R.styleable.vsdk, 0, 0);
        try
        {
            String begin = ta.getString(R.styleable.vsdk_tv_hint_begin);
            if (!TextUtils.isEmpty(begin))
            {
                hintBegin = begin;
            }
            String click = ta.getString(R.styleable.vsdk_tv_click);
            if (!TextUtils.isEmpty(click))
            {
                clickContent = click;
            }

        } finally
        {
            ta.recycle();
        }

        updateSpannableText();
    }

    private void updateSpannableText()
    {
        String content = hintBegin + clickContent + privacyContent;
        SpannableStringBuilder span = new SpannableStringBuilder(content);
        // The hint part toggles the check mark, so tapping its words acts like tapping the icon.
        // It is drawn in the begin color without an underline.
        span.setSpan(new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                toggleTermChecked();
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                ds.setColor(getResources().getColor(R.color.vsdk_termservice_begin_color));
                ds.setUnderlineText(false);
            }

        }, 0, hintBegin.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // 最上层点击协议的spannble
        ClickableSpan clickProtocolSpan = new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                if (tvClickListener != null)
                {
                    tvClickListener.onTvClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                ds.setColor(getResources().getColor(R.color.vsdk_termservice_click_color));
                ds.setUnderlineText(false);
            }
        };
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.vsdk_termservice_click_color));
        // indexOf takes the first match, so if the hint already contains the terms text, the link
        // lands inside the hint instead.
        int clickBegin = content.indexOf(clickContent);
        span.setSpan(clickProtocolSpan,
                clickBegin, clickBegin + clickContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(colorSpan, clickBegin,
                clickBegin + clickContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(privacyContent))
        {
            ClickableSpan clickPrivacySpan = new ClickableSpan()
            {
                @Override
                public void onClick(View widget)
                {
                    if (privacyClickListener != null)
                    {
                        privacyClickListener.onPrivacyClick(widget);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds)
                {
                    ds.setColor(getResources().getColor(R.color.vsdk_termservice_click_color));
                    ds.setUnderlineText(false);
                }
            };
            int privacyBegin = content.indexOf(privacyContent);
            span.setSpan(clickPrivacySpan,
                    privacyBegin, privacyBegin + privacyContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Setting the same colorSpan again moves it rather than adding a second span. It now
            // runs from the start of the terms text to the end of the privacy text, for example 8
            // to 20 in the example above.
            span.setSpan(colorSpan, clickBegin,
                    privacyBegin + privacyContent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        hintTextView.setText(span);
        // LinkMovementMethod routes taps on the text to the ClickableSpans. The transparent
        // highlight hides the tint a tapped span would otherwise show.
        hintTextView.setMovementMethod(LinkMovementMethod.getInstance());
        hintTextView.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * This returns the checked state, whether it was set by a tap or by a setter.
     */
    public boolean isTermIvClicked()
    {
        return termChecked;
    }

    @Override
    public void onClick(View v)
    {
        // Dispatch is by identity of the tapped view. Here the listeners receive this whole row,
        // whereas the spans pass the TextView that holds the text.
        if (clickTextView == v)
        {
            if (tvClickListener != null)
            {
                tvClickListener.onTvClick(this);
            }
        } else if (privacyTextView == v)
        {
            if (privacyClickListener != null)
            {
                privacyClickListener.onPrivacyClick(this);
            }
        } else if (termIcon == v || hintTextView == v)
        {
            toggleTermChecked();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent)
    {
        int eventAction = motionEvent.getAction();

        switch (eventAction)
        {

            case MotionEvent.ACTION_DOWN:
                // UP and CANCEL share the release call, so an interrupted press is released as
                // well.
                ReboundUtil.onTouchDownByView(view);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ReboundUtil.onTouchUpByView(view);
                break;
        }

        return false;
    }

    public void setClickContent(String content)
    {
        this.clickContent = content;
        // All spans are rebuilt, because every span range depends on the lengths of all the parts.
        updateSpannableText();
    }

    public void setHintContent(String content)
    {
        this.hintBegin = content;
        updateSpannableText();
    }

    public void setOnCheckListener(OnCheckListener installListener)
    {
        this.checkListener = installListener;
    }

    public void setOnPrivacyListener(OnPrivacyClickListener privacyClickListener)
    {
        this.privacyClickListener = privacyClickListener;
    }

    public void setOnTvClickListener(OnTvClickListener downloadListener)
    {
        this.tvClickListener = downloadListener;
    }

    /**
     * Unlike a tap, this sets the state and icon without calling checkListener, and
     * setTermIvUnClicked behaves the same way.
     */
    public void setTermIvClicked()
    {
        termIcon.setImageResource(R.drawable.vsdk_termservice_clicked);
        termChecked = true;
    }

    public void setTermIvUnClicked()
    {
        termIcon.setImageResource(R.drawable.vsdk_termservice_unclicked);
        termChecked = false;
    }

    private void toggleTermChecked()
    {
        if (termChecked)
        {
            termIcon.setImageResource(R.drawable.vsdk_termservice_unclicked);
            termChecked = false;
        } else
        {
            termIcon.setImageResource(R.drawable.vsdk_termservice_clicked);
            termChecked = true;
        }
        // This is reached only from taps, so the listener hears user changes along with the new
        // state.
        if (checkListener != null)
        {
            checkListener.onCheck(termChecked);
        }


    }

    public interface OnCheckListener
    {
        /**
         * isClicked carries the new checked state.
         */
        void onCheck(boolean isClicked);
    }

    public interface OnPrivacyClickListener
    {
        void onPrivacyClick(View view);
    }

    public interface OnTvClickListener
    {
        void onTvClick(View view);
    }
}
