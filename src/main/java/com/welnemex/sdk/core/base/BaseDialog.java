/*
 * Drives a stack of pages inside one dialog window. Pages report in through attachLayout when they
 * initialise, which keeps each page once in layoutHistory with the newest last. goBack pops the
 * top and re-initialises the page under it, or dismisses when none is left. show and dismiss also
 * manage the DialogControl registration and the flags that keep a dialog closed during
 * construction from appearing later.
 */
package com.welnemex.sdk.core.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.config.ApiUrls;
import com.welnemex.sdk.core.control.DialogControl;
import com.welnemex.sdk.core.ui.dialog.WebDialog;
import com.welnemex.sdk.core.ui.widget.ServiceTermView;

import java.util.ArrayList;

/**
 * Base of the SDK dialogs. A dialog shows one page (BaseLayout) at a time; each page's init
 * registers it here, so goBack can return to the page shown before. While showing, the dialog is
 * registered with DialogControl, which forwards the activity's lifecycle to it (onHide / onReShow /
 * onActivityResult, dismiss when the activity is destroyed).
 */
public abstract class BaseDialog extends Dialog {

    private static final String TAG = "BaseDialog";

    /**
     * The activity the dialog was created for. It is also used to open further dialogs, such as
     * the terms browser.
     */
    public final Activity superActivity;
    /**
     * The dialog itself, set by the subclasses, for use inside their anonymous classes.
     */
    protected BaseDialog that;
    /**
     * The page shown now.
     */
    protected BaseLayout mLayout;
    /**
     * Pages in the order they were shown, the current one last.
     */
    private final ArrayList<BaseLayout> layoutHistory = new ArrayList<>();
    /**
     * True while DialogControl holds this dialog, so show registers only once and dismiss removes
     * only what was added.
     */
    private boolean registered;
    /**
     * A page may close the dialog while it is built (e.g. a web page with an empty URL); the
     * caller's show() that follows must then not bring it up.
     */
    private boolean shownOnce;
    /**
     * Stays false after dismissing a dialog that had been shown, so such a dialog can be shown
     * again.
     */
    private boolean closedUnshown;

    public BaseDialog(Activity activity) {
        super(activity);
        superActivity = activity;
        that = this;
        // The pages bring their own backgrounds: no title bar and a transparent window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Builds the dialog's first page.
     */
    protected abstract void initLayout();

    /**
     * Called by BaseLayout.init: the page becomes the current one and the last in the history.
     */
    void attachLayout(BaseLayout layout) {
        // Removing first keeps each page in the history only once. A page shown again moves to the
        // end; for example, [A, B, C] with A re-initialised becomes [B, C, A].
        layoutHistory.remove(layout);
        layoutHistory.add(layout);
        mLayout = layout;
    }

    /**
     * Shows the page shown before the current one again; with no earlier page the dialog closes.
     */
    public void goBack() {
        int size = layoutHistory.size();
        if (size < 2) {
            BlackLog.showLogD(TAG, "goBack -> no previous page, dismiss");
            dismiss();
            return;
        }
        // Example: [A, B, C] (size 3) drops C, and index 1 is then B. B.init calls attachLayout,
        // which leaves [A, B] and makes B the current page.
        layoutHistory.remove(size - 1);
        BaseLayout previous = layoutHistory.get(size - 2);
        BlackLog.showLogD(TAG, "goBack -> " + previous.getClass().getSimpleName());
        // init runs the page's initPresenter and initView again, so the earlier page rebuilds its
        // content on this dialog.
        previous.init(this);
    }

    /**
     * Sets a string resource on a TextView of the current content.
     */
    public void initTextViewText(int viewId, int textResId) {
        TextView textView = findViewById(viewId);
        if (textView != null) {
            textView.setText(textResId);
        }
    }

    /**
     * Opens the user service terms page in a browser dialog above this one.
     *
     * @param termView the terms line whose link was tapped, or null; its check state is left to the
     *                 user
     */
    public void openUserServiceTermDialog(ServiceTermView termView) {
        String url = ApiUrls.getUserServiceTermUrl();
        BlackLog.showLogD(TAG, "openUserServiceTermDialog -> url:" + url);
        WebDialog.create(superActivity).showPopupBrowser(url, null).show();
    }

    /**
     * The activity stopped; subclasses hide themselves and note whether to come back.
     */
    public void onHide() {
        BlackLog.showLogD(TAG, getClass().getSimpleName() + " onHide");
    }

    /**
     * The activity is back in front; subclasses show again what onHide hid.
     */
    public void onReShow() {
        BlackLog.showLogD(TAG, getClass().getSimpleName() + " onReShow");
    }

    /**
     * An activity result forwarded by DialogControl to every dialog of that activity.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BlackLog.showLogD(TAG, getClass().getSimpleName() + " onActivityResult -> requestCode:" + requestCode + " resultCode:" + resultCode);
    }

    /**
     * The feedback page closed (success true after a submit): back to the page before it.
     */
    public void onFeedbackBack(boolean success) {
        BlackLog.showLogD(TAG, "onFeedbackBack -> success:" + success);
        goBack();
    }

    @Override
    public void show() {
        if (closedUnshown) {
            BlackLog.showLogD(TAG, getClass().getSimpleName() + " closed before it was shown");
            return;
        }
        // Marked before super.show, so any dismiss from here on counts as closing a shown dialog.
        shownOnce = true;
        super.show();
        if (!registered) {
            // inject's result is stored, so a registration that returned false is tried again at
            // the next show.
            registered = DialogControl.inject(this);
        }
        // Applied to this dialog's own window on every show, not only the first one.
        DialogControl.hideSystemUi(getWindow());
    }

    @Override
    public void dismiss() {
        // Recomputed on every dismiss. It is true only when show has never run, and it then blocks
        // every later show.
        closedUnshown = !shownOnce;
        super.dismiss();
        // The history is emptied, so after a later show, goBack dismisses until new pages attach.
        layoutHistory.clear();
        if (registered) {
            registered = false;
            // Posted: DialogControl may be iterating its list while it dismisses the dialogs.
            new Handler(Looper.getMainLooper()).post(() -> DialogControl.remove(BaseDialog.this));
        }
    }
}
