/*
 * Reports the player's choice in the exit dialog to one ExitGameCallback. withCallback stores the
 * callback before building the page. The page's choices end in exitGame or returnGame, each of
 * which closes the dialog and then calls the callback once; the back key reaches the callback
 * through the cancel listener.
 */
package com.welnemex.sdk.core.ui.dialog;

import android.app.Activity;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.base.BaseDialog;
import com.welnemex.sdk.core.ui.layout.ExitGameLayout;
import com.welnemex.sdk.frame.ISDK;

/**
 * Asks whether to leave the game; hosts ExitGameLayout and reports the choice to the
 * ExitGameCallback: exit, return (direct or through the image), or cancel by the back key.
 */
public class ExitGameDialog extends BaseDialog {

    private ISDK.ExitGameCallback callback;

    private ExitGameDialog(Activity activity) {
        super(activity);
        setCanceledOnTouchOutside(false);
        // The back key cancels; the buttons report through exitGame / returnGame instead.
        setOnCancelListener(dialog -> {
            BlackLog.showLogD("ExitGameDialog", "onCancel");
            if (callback != null) {
                callback.onCancel();
            }
        });
    }

    public static ExitGameDialog create(Activity activity) {
        return new ExitGameDialog(activity);
    }

    /**
     * Stores the callback and builds the page; the dialog is shown by the caller.
     */
    public ExitGameDialog withCallback(ISDK.ExitGameCallback callback) {
        this.callback = callback;
        // The callback is set before the page is built, so any button the page wires up finds it.
        initLayout();
        return this;
    }

    @Override
    protected void initLayout() {
        new ExitGameLayout(this, superActivity).init(this);
    }

    /**
     * The player chose to leave: the dialog closes first, then the game is told to finish.
     */
    public void exitGame() {
        if (isShowing()) {
            // dismiss does not fire the cancel listener, so onCancel is not reported in addition
            // to onExitGame; returnGame relies on the same order.
            dismiss();
        }
        if (callback != null) {
            callback.onExitGame();
        }
    }

    /**
     * @param direct true for the return / close buttons, false when the display image was tapped
     *               (the layout has then opened the exit link)
     */
    public void returnGame(boolean direct) {
        if (isShowing()) {
            dismiss();
        }
        if (callback != null) {
            callback.onReturnGame(direct);
        }
    }
}
