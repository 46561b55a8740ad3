/*
 * Lifecycle hooks set sLoggedIn and sRoleEntered and call loadFloatBallInfo. The server's answer
 * fills the static level and state fields. refreshVisibility then combines that state with the
 * login flags, the role level and isHide to show or hide the single FloatBallView. All state is
 * static and shared, so order matters: flags set before the answer arrives are used when it does.
 * The level checks reread the role level each time rather than caching it.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.Core;
import com.welnemex.sdk.core.data.entity.FloatBallEntity;
import com.welnemex.sdk.core.data.info.FloatBallInfo;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.thirdparty.naver.NaverGameApi;
import com.welnemex.sdk.core.ui.dialog.FloatBallDialog;
import com.welnemex.sdk.core.ui.dialog.LayoutDialog;
import com.welnemex.sdk.core.ui.widget.FloatBallView;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * The floating SDK button (FloatBallView) over the game activity. The server's float ball info
 * decides when it shows (always, after login, or after a role entered, from a role level on),
 * which menu items it has, and at which role levels the five-star and account-centre pop-ups
 * open by themselves. The player can hide it from its menu; isHide then keeps it hidden until the
 * game shows it again.
 */
public class FloatBallControl {

    private static final String TAG = "FloatBallControl";

    /** Set by the menu's hide item (before its confirmation) and by hideFloatBall. */
    public static boolean isHide = false;

    /**
     * Until the first info answer arrives the state is hide and every level is -1. So a refresh
     * hides the ball and no pop-up opens.
     */
    private static int sShowState = FloatBallEntity._STATE_HIDE;
    /**
     * A level of 0 or below means no level rule for the ball, and for the pop-up levels it means
     * no automatic pop-up.
     */
    private static int sRestrictLevel = -1;
    private static int sFiveStarPopupLevel = -1;
    private static int sAccountCenterPopupLevel = -1;
    private static boolean sLoggedIn = false;
    private static boolean sRoleEntered = false;
    /**
     * Whether the ball was up at the last onPause, so that onResume can bring it back.
     */
    private static boolean sWasShowing = false;
    /**
     * Kept in memory only, so the five-star pop-up opens at most once per process even if it is
     * never closed. The stored flag is what stops it across restarts.
     */
    private static boolean sFiveStarPopped = false;

    /**
     * Bound to the main looper; runOnMain posts here when called from another thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * A login is starting: the ball of the previous session goes away.
     */
    public static void beforeLogin(Activity activity) {
        // The flags are cleared at once, so a refresh that runs before the new login's answer
        // hides a ball whose state needs login or a role.
        sLoggedIn = false;
        sRoleEntered = false;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                FloatBallView.getInstance().hideFloatView();
            }
        });
    }

    public static void afterLogin() {
        sLoggedIn = true;
        // With false, the answer only updates visibility; the pop-ups are checked once a role has
        // entered.
        loadFloatBallInfo(false);
    }

    public static void afterEnterGameRole() {
        sRoleEntered = true;
        // With true, the answer also checks the level-based pop-ups for the role just entered.
        loadFloatBallInfo(true);
        final Activity activity = Core.getGameActivity();
        if (activity != null) {
            // The promo pop-ups need the role: their list is fetched (and shown) once it entered.
            BulletinControl.getFacePaintingInfo(activity);
            // Guest players get the account-safety reminder once a role is in the game.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoginControl.showAccountSafe(activity);
                }
            });
        }
        showReaPacketRedDot();
    }

    public static void afterLevelUpRole() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // A level-up can cross sRestrictLevel or a pop-up level, so both checks rerun
                // against the last stored info answer without a new request.
                refreshVisibility();
                checkAutoPopups();
            }
        });
    }

    /**
     * Shown on the game's request, whatever the server state; clears a player's hide.
     */
    public static boolean showFloatBall() {
        // Cleared even when there is no activity, so a later refresh may show the ball again.
        isHide = false;
        final Activity activity = Core.getGameActivity();
        if (activity == null) {
            BlackLog.showLogE(TAG, "showFloatBall -> no game activity");
            return false;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the real result is returned. From another thread the show is
            // posted and true is returned before it runs, even if it later fails.
            return show(activity);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show(activity);
            }
        });
        return true;
    }

    public static void hideFloatBall() {
        // Makes later refreshVisibility and onResume calls keep the ball hidden until
        // showFloatBall clears the flag.
        isHide = true;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                FloatBallView.getInstance().hideFloatView();
            }
        });
    }

    public static boolean isShowFloatBall() {
        return FloatBallView.getInstance().isShowFloatView();
    }

    /**
     * Brings the float ball's menu back in its fullest form, the points window (FloatBallDialog),
     * while the ball is shown; the ball's own tap keeps its small inline menu.
     */
    public static void showFloatBallMenu() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = Core.getGameActivity();
                if (activity != null && FloatBallView.getInstance().isShowFloatView()) {
                    FloatBallDialog.create(activity).show();
                }
            }
        });
    }

    /**
     * Asks the server whether a red packet is waiting and refreshes the ball's red dot.
     */
    public static void showReaPacketRedDot() {
        Activity activity = Core.getGameActivity();
        if (activity == null) {
            return;
        }
        RequestControl.getInstance().doPost(new FloatBallEntity.GetReaPacketInfoRequest(activity), new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // Only a success answer turns the dot on; a failed answer or error leaves it as it
                // was.
                if (new FloatBallEntity.GetReaPacketInfoResponse(data).isSuccess()) {
                    FloatBallView.getInstance().showLogoRedDot();
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                BlackLog.showLogE(TAG, "red packet state -> " + error.getMsg());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Marks the automatic five-star pop-up as done; it will not open by itself again.
     */
    public static void closeAutoFiveStarReviewsPopup(Activity activity) {
        if (activity != null) {
            SharedPreferencesControl.putBoolean(activity, "Auto_FiveStar_Reviews_Popup", true);
        }
    }

    /**
     * Marks the automatic account-centre pop-up as done; it will not open by itself again.
     */
    public static void closeAutoUserAccountCenterPopup(Activity activity) {
        if (activity != null) {
            SharedPreferencesControl.putBoolean(activity, "Auto_User_Account_Center_Popup", true);
        }
    }

    /**
     * On entering a server, the Naver lounge opens when the server config asks for it.
     */
    public static void openNaverGame(final Activity activity) {
        if (activity == null) {
            return;
        }
        RequestControl.getInstance().doPost(new FloatBallEntity.GetNaverInfoRequest(activity), new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                FloatBallEntity.GetNaverInfoResponse response = new FloatBallEntity.GetNaverInfoResponse(data);
                // Opens only when the type is above 0 and the activity is not finishing when the
                // answer arrives.
                if (response.isSuccess() && response.getType() > 0 && !activity.isFinishing()) {
                    NaverGameApi.getInstance().startHome(activity);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                BlackLog.showLogE(TAG, "naver info -> " + error.getMsg());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Back from another screen: the red dot may have changed meanwhile.
     */
    public static void onActivityResult(Activity activity, int requestCode) {
        // requestCode is not checked, so any result refreshes the dot while the ball is shown.
        if (FloatBallView.getInstance().isShowFloatView()) {
            FloatBallView.getInstance().showLogoRedDot();
        }
    }

    public static void onConfigurationChanged(Configuration configuration) {
        FloatBallView.getInstance().onConfigurationChanged(configuration);
    }

    public static void onPause() {
        sWasShowing = FloatBallView.getInstance().isShowFloatView();
    }

    public static void onResume() {
        // Restores only a ball that was up at pause and has not been hidden since. The flag is
        // then reset, so a second onResume does nothing.
        if (sWasShowing && !isHide && !FloatBallView.getInstance().isShowFloatView()) {
            Activity activity = Core.getGameActivity();
            if (activity != null) {
                show(activity);
            }
        }
        sWasShowing = false;
    }

    public static void onDestroy() {
        FloatBallView.getInstance().destroyFloatView();
    }

    private static void loadFloatBallInfo(final boolean checkPopups) {
        Activity activity = Core.getGameActivity();
        if (activity == null) {
            return;
        }
        RequestControl.getInstance().doPost(new FloatBallEntity.GetInfoRequest(activity), new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                FloatBallEntity.GetInfoResponse response = new FloatBallEntity.GetInfoResponse(data);
                if (!response.isSuccess()) {
                    BlackLog.showLogE(TAG, "float ball info -> " + response.getErrorMsg());
                    return;
                }
                // The whole answer is stored for the menu, and four values are copied into static
                // fields so later refreshes can run without a new request.
                FloatBallInfo.getInstance().setFloatBallInfo(response);
                sShowState = response.getFloatBallShowState();
                sRestrictLevel = response.getFloatBallRestrictLevel();
                sFiveStarPopupLevel = response.getFiveStarReviewsRestrictLevel();
                sAccountCenterPopupLevel = response.getUserAccountCenterPopupLevel();
                refreshVisibility();
                if (checkPopups) {
                    checkAutoPopups();
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                BlackLog.showLogE(TAG, "float ball info -> " + error.getMsg());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Applies the server's show state: 1 always, 2 after login, 3 after a role entered; a restrict
     * level, when set, must also be reached. Runs on the main thread.
     */
    private static void refreshVisibility() {
        Activity activity = Core.getGameActivity();
        if (activity == null) {
            return;
        }
        boolean allowed;
        switch (sShowState) {
            case FloatBallEntity._STATE_SHOW:
                allowed = true;
                break;
            case FloatBallEntity._STATE_SHOW_AFTER_LOGIN:
                allowed = sLoggedIn;
                break;
            case FloatBallEntity._STATE_SHOW_AFTER_ENTER_ROLE:
                allowed = sRoleEntered;
                break;
            // Any state not listed, including the initial hide state, keeps the ball hidden.
            default:
                allowed = false;
                break;
        }
        // A restrict level also requires an entered role. For example, level 10 with the role at
        // level 9 hides the ball even when the state is always.
        if (allowed && sRestrictLevel > 0) {
            allowed = sRoleEntered && getRoleLevel() >= sRestrictLevel;
        }
        if (allowed && !isHide) {
            show(activity);
        } else {
            FloatBallView.getInstance().hideFloatView();
        }
    }

    /**
     * Opens the five-star and account-centre pop-ups once their role level is reached, each until
     * the player has dealt with it (see the close methods). Runs on the main thread.
     */
    private static void checkAutoPopups() {
        Activity activity = Core.getGameActivity();
        if (activity == null || !sRoleEntered) {
            return;
        }
        int level = getRoleLevel();
        // The account centre comes first: when both levels are met only it opens on this call. The
        // five-star check waits until that pop-up is marked done.
        if (sAccountCenterPopupLevel > 0 && level >= sAccountCenterPopupLevel
                && !SharedPreferencesControl.getBoolean(activity, "Auto_User_Account_Center_Popup", false)) {
            // Opening the account centre marks this pop-up as done.
            LayoutDialog.create(activity).withBlankAccount().show();
        } else if (sFiveStarPopupLevel > 0 && level >= sFiveStarPopupLevel && !sFiveStarPopped
                && !SharedPreferencesControl.getBoolean(activity, "Auto_FiveStar_Reviews_Popup", false)) {
            // Set before opening, so another level-up while the dialog is up does not open it
            // twice.
            sFiveStarPopped = true;
            OpenUrlControl.popUpGooglePlayPraiseDialog(activity);
        }
    }

    private static boolean show(Activity activity) {
        FloatBallView view = FloatBallView.getInstance();
        // An already shown ball is not created again, and the call counts as success.
        if (view.isShowFloatView()) {
            return true;
        }
        try {
            // showFloatView runs only if creation succeeded, and an exception from either counts
            // as a failed show.
            return view.createFloatView(activity) && view.showFloatView();
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "show float ball -> " + e);
            return false;
        }
    }

    private static int getRoleLevel() {
        // A missing or non-numeric level reads as 0, which fails every positive level rule. Spaces
        // are trimmed, e.g. " 12 " gives 12.
        String level = GameRoleInfo.getInstance().getRoleLevel();
        if (TextUtils.isEmpty(level)) {
            return 0;
        }
        try {
            return Integer.parseInt(level.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs inline, so its effect is done when the call
        // returns. Otherwise it runs later on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
