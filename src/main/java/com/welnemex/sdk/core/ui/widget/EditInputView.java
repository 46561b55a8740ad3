/*
 * Builds a horizontal input row entirely in code and exposes its parts through setters rather than
 * a layout resource. Password state lives in pwdMasked and autoPwd: the eye flips pwdMasked and
 * applyPasswordType rewrites the input type, while autoPwd keeps the eye hidden for SDK-filled
 * passwords until the user empties the field. setInputText raises settingText around its write so
 * the TextWatcher ignores programmatic changes. Hiding the keyboard and opening the
 * forgot-password dialog need an Activity, found through setBaseDialog if it was called, otherwise
 * by unwrapping the view's context.
 */
package com.welnemex.sdk.core.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.black.tools.res.DensityUtils;
import com.black.tools.runtime.SoftKeyboardUtils;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.ui.dialog.PromptDialog;

/**
 * One input row of the account pages, used from XML. Left to right: the area-code part ("+NN"
 * with a drop arrow, tag = ISO country, hidden until setEtAreaCodeVisibility), a fixed number
 * prefix (Korea "010", hidden until shown), the text field, and the optional parts on the right:
 * the password eye, the "forgot password" link and the account-history drop arrow.
 * <p>
 * From XML it reads android:hint and android:inputType; a password inputType starts in the
 * setPwdOn state.
 */
public class EditInputView extends LinearLayout {

    private static final String TAG = "EditInputView";

    /**
     * The account-history arrow was tapped; isDrop tells whether the list is now open.
     */
    public interface OnEtDropListener {
        void onEtDrop(View view, boolean isDrop);
    }

    /**
     * Focus of the text field changed; view is the EditInputView.
     */
    public interface OnEtFocusChangeListener {
        void onEtFocusChange(View view, boolean hasFocus);
    }

    /**
     * The user changed the text (not setInputText).
     */
    public interface OnDropTextChangedListener {
        void onTextChanged();
    }

    /**
     * The text field was tapped while focused.
     */
    public interface OnEtClickListener {
        void onClick();
    }

    private LinearLayout areaCodeLayout;
    private TextView areaCodeTv;
    private ImageView areaCodeDropIv;
    private TextView areaCodePrefixTv;
    private EditText editText;
    private ImageView pwdToggleIv;
    private TextView forgetPwdTv;
    private ImageView dropIv;

    private BaseDialog baseDialog;
    private OnEtDropListener etDropListener;
    private OnEtFocusChangeListener etFocusChangeListener;
    private OnDropTextChangedListener dropTextChangedListener;
    private OnEtClickListener etClickListener;

    /**
     * The password is shown masked (false while the eye shows it in clear).
     */
    private boolean pwdMasked = true;
    /**
     * The text is a stored password filled in by the SDK: no eye until the user has cleared it.
     */
    private boolean autoPwd;
    /**
     * Whether the history arrow is drawn open; flipped by taps on the arrow and set outright by
     * refreshOperation.
     */
    private boolean dropped;
    /**
     * True while setInputText runs, so the listeners only hear about the user's typing.
     */
    private boolean settingText;

    public EditInputView(Context context) {
        this(context, null);
    }

    public EditInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context ctx, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtils.dip2px(ctx, 6);
        int iconSize = DensityUtils.dip2px(ctx, 24);

        areaCodeLayout = new LinearLayout(ctx);
        areaCodeLayout.setOrientation(HORIZONTAL);
        areaCodeLayout.setGravity(Gravity.CENTER_VERTICAL);
        areaCodeLayout.setPadding(padding, 0, padding, 0);
        // The area-code part starts GONE and takes no space until setEtAreaCodeVisibility shows
        // it.
        areaCodeLayout.setVisibility(GONE);
        areaCodeTv = new TextView(ctx);
        areaCodeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        areaCodeLayout.addView(areaCodeTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        areaCodeDropIv = new ImageView(ctx);
        areaCodeDropIv.setImageResource(android.R.drawable.arrow_down_float);
        areaCodeLayout.addView(areaCodeDropIv, new LayoutParams(iconSize, iconSize));
        addView(areaCodeLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        areaCodePrefixTv = new TextView(ctx);
        areaCodePrefixTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        areaCodePrefixTv.setPadding(padding, 0, 0, 0);
        areaCodePrefixTv.setVisibility(GONE);
        addView(areaCodePrefixTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(ctx);
        // Drops the EditText's default background.
        editText.setBackground(null);
        editText.setSingleLine(true);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        editText.setPadding(padding, 0, padding, 0);
        // Width 0 with weight 1 makes the field take all space left after the fixed-size parts, so
        // showing the eye, link or arrow narrows it.
        LayoutParams etParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        addView(editText, etParams);

        pwdToggleIv = new ImageView(ctx);
        pwdToggleIv.setImageResource(android.R.drawable.ic_menu_view);
        pwdToggleIv.setVisibility(GONE);
        addView(pwdToggleIv, new LayoutParams(iconSize, iconSize));

        forgetPwdTv = new TextView(ctx);
        forgetPwdTv.setText(R.string.vsdk_forget_pass_title);
        forgetPwdTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        forgetPwdTv.setTextColor(ctx.getResources().getColor(R.color.vsdk_theme_main));
        forgetPwdTv.setPadding(padding, 0, padding, 0);
        forgetPwdTv.setVisibility(GONE);
        addView(forgetPwdTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        dropIv = new ImageView(ctx);
        dropIv.setImageResource(android.R.drawable.arrow_down_float);
        dropIv.setVisibility(GONE);
        addView(dropIv, new LayoutParams(iconSize, iconSize));

        // android:hint and android:inputType from the XML tag (ids in ascending order).
        int hintIndex = 0;
        // These indices are positions in the int array passed below, not attribute ids.
        int inputTypeIndex = 1;
        TypedArray ta = ctx.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.inputType});
        try {
            CharSequence hint = ta.getText(hintIndex);
            if (!TextUtils.isEmpty(hint)) {
                editText.setHint(hint);
            }
            // Without an inputType attribute the field gets TYPE_CLASS_TEXT, i.e. plain text.
            int inputType = ta.getInt(inputTypeIndex, InputType.TYPE_CLASS_TEXT);
            editText.setInputType(inputType);
            // setPwdOn then overwrites the type with TEXT | PASSWORD, so a web-password type from
            // XML ends as a plain password type.
            if (isPasswordType(inputType)) {
                setPwdOn();
            }
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // fails.
            ta.recycle();
        }

        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (etFocusChangeListener != null) {
                // Listeners receive this whole row, not the inner EditText.
                etFocusChangeListener.onEtFocusChange(EditInputView.this, hasFocus);
            }
        });
        editText.setOnClickListener(v -> {
            if (etClickListener != null) {
                etClickListener.onClick();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Skips changes made by setInputText, so neither the autoPwd reset nor the
                // listener fires for them.
                if (settingText) {
                    return;
                }
                // Once the user has cleared a stored password, the eye is offered again.
                if (autoPwd && s.length() == 0) {
                    // setPwdOn clears autoPwd, so this reset happens once per stored-password
                    // fill.
                    setPwdOn();
                }
                if (dropTextChangedListener != null) {
                    dropTextChangedListener.onTextChanged();
                }
            }
        });
        pwdToggleIv.setOnClickListener(v -> {
            // Example: masked true, tap, pwdMasked becomes false and applyPasswordType switches to
            // VISIBLE_PASSWORD; a second tap masks it again.
            pwdMasked = !pwdMasked;
            applyPasswordType();
        });
        dropIv.setOnClickListener(v -> {
            dropped = !dropped;
            // The arrow's image follows the new dropped state before the listener is told.
            dropIv.setImageResource(dropped ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
            // The keyboard is hidden before the listener hears of the drop.
            hideSoftKeyboard();
            if (etDropListener != null) {
                etDropListener.onEtDrop(EditInputView.this, dropped);
            }
        });
        forgetPwdTv.setOnClickListener(v -> {
            hideSoftKeyboard();
            Activity activity = findActivity();
            if (activity != null) {
                // Without an Activity the link only hides the keyboard and opens nothing.
                PromptDialog.create(activity).showRetrievePassword();
            }
        });
    }

    private static boolean isPasswordType(int inputType) {
        // Password only when the class is TEXT and the variation is PASSWORD or WEB_PASSWORD; a
        // number-password type has class NUMBER and returns false.
        int variation = inputType & InputType.TYPE_MASK_VARIATION;
        return (inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT
                && (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
    }

    private void applyPasswordType() {
        // Only class and variation are set, so any other flags the XML inputType carried are
        // dropped here.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | (pwdMasked
                ? InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
        // setInputType can switch a password field to a monospace face; resetting to DEFAULT keeps
        // the font the same in masked and clear states.
        editText.setTypeface(Typeface.DEFAULT);
        // Changing the input type can move the cursor, so it is put back at the end of the text.
        editText.setSelection(editText.getText().length());
    }

    private void hideSoftKeyboard() {
        Activity activity = findActivity();
        // Both an Activity and a dialog window are needed; without setBaseDialog the keyboard is
        // never hidden.
        Window window = baseDialog != null ? baseDialog.getWindow() : null;
        if (activity != null && window != null) {
            SoftKeyboardUtils.hideFromDecorView(activity, window);
        }
    }

    private Activity findActivity() {
        if (baseDialog != null) {
            // The dialog's superActivity is preferred over anything reachable through the view's
            // context.
            return baseDialog.superActivity;
        }
        Context ctx = getContext();
        // Walks the ContextWrapper chain down to an Activity; a context that never reaches one
        // yields null.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    /**
     * The dialog the row sits in; its window is used to hide the soft keyboard.
     */
    public void setBaseDialog(BaseDialog dialog) {
        baseDialog = dialog;
    }

    public void setInputHint(String hint) {
        editText.setHint(hint);
    }

    public String getInputText() {
        return editText.getText().toString();
    }

    public void setInputText(String text) {
        settingText = true;
        // A null text is written as an empty string, so getInputText never returns null.
        editText.setText(text == null ? "" : text);
        // The cursor goes to the end of the new text while the flag is still up.
        editText.setSelection(editText.getText().length());
        settingText = false;
    }

    public void requestEtFocus() {
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Every child follows the row's enabled state, so a disabled row ignores taps on the eye,
        // link, arrow and area code too.
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        areaCodeLayout.setEnabled(enabled);
        pwdToggleIv.setEnabled(enabled);
        forgetPwdTv.setEnabled(enabled);
        dropIv.setEnabled(enabled);
    }

    /**
     * Plain visible text, no eye.
     */
    public void setInputTypeText() {
        // Clearing autoPwd stops the TextWatcher from turning this field back into a password when
        // emptied.
        autoPwd = false;
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setTypeface(Typeface.DEFAULT);
        pwdToggleIv.setVisibility(GONE);
        editText.setSelection(editText.getText().length());
    }

    /**
     * Password masked, with the eye to show it.
     */
    public void setPwdOn() {
        autoPwd = false;
        pwdMasked = true;
        applyPasswordType();
        pwdToggleIv.setVisibility(VISIBLE);
    }

    /**
     * Password masked, without the eye.
     */
    public void setPwdOff() {
        // autoPwd is left as it is, which is what lets setAutoPwd_On set it first and then call
        // here.
        pwdMasked = true;
        applyPasswordType();
        pwdToggleIv.setVisibility(GONE);
    }

    /**
     * The field is about to get a stored password: masked and no eye until the user clears it.
     */
    public void setAutoPwd_On() {
        autoPwd = true;
        setPwdOff();
    }

    /**
     * Shows the "forgot password" link, which opens the retrieve-password flow.
     */
    public void setForgetPwdShow() {
        forgetPwdTv.setVisibility(VISIBLE);
    }

    /**
     * Shows the account-history arrow; state "drop" draws it open, anything else (e.g. "none")
     * closed.
     */
    public void refreshOperation(String state) {
        BlackLog.showLogD(TAG, "refreshOperation -> " + state);
        // Only the exact string "drop" opens the arrow; null or anything else draws it closed
        // without throwing.
        dropped = "drop".equals(state);
        dropIv.setImageResource(dropped ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float);
        // The arrow is made visible on every call, even for a closed state.
        dropIv.setVisibility(VISIBLE);
    }

    public void setOnEtDropListener(OnEtDropListener listener) {
        etDropListener = listener;
    }

    public void setOnEtFocusChangeListener(OnEtFocusChangeListener listener) {
        etFocusChangeListener = listener;
    }

    public void setDropEtTextChangedListener(OnDropTextChangedListener listener) {
        dropTextChangedListener = listener;
    }

    public void setOnEtViewClickListener(OnEtClickListener listener) {
        etClickListener = listener;
    }

    // ---- area code ----

    public TextView getEtAreaCodeTv() {
        return areaCodeTv;
    }

    /**
     * @return the area code as shown, e.g. "+82"
     */
    public String getEtAreaCodeValue() {
        return areaCodeTv.getText().toString();
    }

    public void setEtAreaCodeValue(String value) {
        areaCodeTv.setText(value);
    }

    public void setEtAreaCodeVisibility(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE.
        areaCodeLayout.setVisibility(visibility);
    }

    public void setEtAreaCodeDropIvVisibility(int visibility) {
        areaCodeDropIv.setVisibility(visibility);
    }

    public void setEtAreaCodeOnClick(View.OnClickListener listener) {
        areaCodeLayout.setOnClickListener(listener);
    }

    public TextView getEtAreaCodePrefixTv() {
        return areaCodePrefixTv;
    }

    /**
     * @return the number prefix, "" unless one was set
     */
    public String getEtAreaCodePrefixValue() {
        return areaCodePrefixTv.getText().toString();
    }

    public void setEtAreaCodePrefixValue(String value) {
        areaCodePrefixTv.setText(value);
    }
}
