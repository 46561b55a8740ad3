/*
 * Holds the activity a page works on and gives every page a lazily built loading dialog and press
 * feedback. A page is the click and touch listener for its own views, and the BaseView that its
 * presenter reports to. showLoading and dismissLoading switch to the UI thread, so a presenter may
 * call them from a worker thread.
 */
package com.welnemex.sdk.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.ui.widget.LoadingView;

/**
 * One page of a dialog. The page is not a View itself: it sets its content on the dialog that
 * hosts it. init(dialog) registers the page in that dialog's page history, then runs
 * initPresenter and initView. A page that is shown again later (BaseDialog.goBack, or a dialog that
 * keeps its page) gets the same init; pages call saveState themselves before they leave, and their
 * initView calls restoreState to refill what was kept.
 */
public abstract class BaseLayout extends BaseView implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "BaseLayout";
    /**
     * Alpha of a touched view while the finger is down.
     */
    private static final float PRESSED_ALPHA = 0.6f;

    /**
     * Both fields hold the same activity; mCtx is only the Context-typed alias.
     */
    protected Activity mGameAct;
    protected Context mCtx;
    /**
     * Created on the first showLoading and reused after that. It is touched only inside
     * runOnUiThread blocks.
     */
    private LoadingView loadingView;

    public BaseLayout(Activity activity) {
        mGameAct = activity;
        mCtx = activity;
    }

    /**
     * @param dialog the dialog that hosts this page; a BaseDialog keeps it in its page history. Null
     *               for pages that attach themselves elsewhere (e.g. to the activity window).
     */
    public void init(Object dialog) {
        BlackLog.showLogD(TAG, getClass().getSimpleName() + " init");
        // Any other object, null included, skips the history, so goBack on such a host cannot
        // return to this page.
        if (dialog instanceof BaseDialog) {
            ((BaseDialog) dialog).attachLayout(this);
        }
        initPresenter();
        initView();
    }

    protected abstract void initPresenter();

    protected abstract void initView();

    /**
     * Keeps what the user entered; called by the page before it hands over to another page.
     */
    protected abstract void saveState();

    /**
     * Refills the views from what saveState kept; called by the pages themselves from initView.
     */
    protected void restoreState() {
    }

    /**
     * The user cancelled the loading dialog shown by showLoading (back key).
     */
    protected abstract void onLoadingDialogCancel();

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Base teardown: a loading dialog still up is closed.
     */
    public void onDestroy() {
        // Does nothing when no loading dialog was ever shown.
        dismissLoading();
    }

    /**
     * @return true in landscape
     */
    public boolean JudgeScreenOrientation() {
        // ORIENTATION_PORTRAIT and ORIENTATION_UNDEFINED both give false.
        return mGameAct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Shows a cancelable loading dialog; cancelling it calls onLoadingDialogCancel. Safe from any
     * thread.
     */
    @Override
    public void showLoading() {
        mGameAct.runOnUiThread(() -> {
            if (loadingView == null) {
                loadingView = new LoadingView(mGameAct, true);
                // Fires only when the user cancels the dialog (back key), not when dismissLoading
                // closes it.
                loadingView.setOnCancelListener(dialog -> onLoadingDialogCancel());
            }
            // Checked so that overlapping requests that each call showLoading still show a single
            // dialog.
            if (!loadingView.isShowing()) {
                loadingView.show();
            }
        });
    }

    @Override
    public void dismissLoading() {
        mGameAct.runOnUiThread(() -> {
            // Does nothing when nothing is showing, so it can be called after every request
            // whether or not loading was shown.
            if (loadingView != null && loadingView.isShowing()) {
                loadingView.dismiss();
            }
        });
    }

    /**
     * Press feedback for the views a page registers: dimmed while touched. Returns false so the
     * click still reaches onClick.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // CANCEL is handled too, so a gesture taken over by a parent view still restores
                // full alpha.
                v.setAlpha(1f);
                break;
        }
        return false;
    }
}
