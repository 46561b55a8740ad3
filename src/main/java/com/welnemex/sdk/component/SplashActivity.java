/*
 * Shows a full-screen splash that fades in, waits for the privacy bulletin step and any required
 * game permissions, then starts the game's main activity and finishes itself. onCreate picks a
 * background through applySplashBackground, installs fl as the whole content view and starts an
 * 800 ms fade. Several paths lead into scheduleFinish, which waits and then calls
 * finishAndLaunchGame: the privacy callback, a permission-request success, an activity result with
 * code 17100, and a restart after onStop, which requests permissions again. The finishing flag
 * means the game is started at most once, however many of these paths fire, and every path shares
 * fl as the animated root view.
 */
package com.welnemex.sdk.component;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.control.BulletinControl;
import com.welnemex.sdk.core.control.PermissionControl;
import com.welnemex.sdk.core.control.WebLoginControl;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;
import com.welnemex.sdk.frame.proxy.BasePluginActivity;
import com.welnemex.sdk.frame.proxy.ProxyManager;
import com.welnemex.sdk.frame.proxy.internal.BIntent;

public class SplashActivity extends BasePluginActivity {
    private static final String TAG = "SplashActivity";

    /**
     * Length of the fade-in; the post-fade delay below subtracts it, so the show times count from
     * the start of the fade.
     */
    final long createDurationMillis = 800;
    /**
     * Total show time when permissions are already satisfied; after the fade the remaining wait is
     * 1000 - 800 = 200 ms.
     */
    final long showOrdinarySplashMillis = 1000;
    /**
     * Delay used by scheduleFinish before launching when the ordinary background is shown.
     */
    final long finishOrdinarySplashMillis = 1000;
    /**
     * Delay used by scheduleFinish when a permission-tip background is shown, giving the refreshed
     * background time to be seen.
     */
    final long finishPermissionsTipSplashMillis = 1200;

    /**
     * Total show time while permissions are missing; after the fade the remaining wait is 4000 -
     * 800 = 3200 ms.
     */
    final long showPermissionsTipSplashMillis = 4000;

    /**
     * Set by the first touch-down that arrives before permissions are confirmed; the post-fade
     * runnable reads it.
     */
    boolean isRequestFirst = false;
    /**
     * Set in onStop and consumed in onStart, so a permission request happens only when the
     * activity comes back after being stopped.
     */
    boolean isJump = false;
    /**
     * Set once onActivityResult confirms all permissions; from then on, touches no longer set
     * isRequestFirst.
     */
    boolean alreadySuccess = false;
    /**
     * True when applySplashBackground chose a tip image or the app's bg_splash drawable. It picks
     * the finish delay and is passed negated into the permission request.
     */
    private boolean permissionTipBackground = false;
    /**
     * One-shot guard: the first finishAndLaunchGame call sets it, and later calls return at once.
     */
    private boolean finishing = false;
    /**
     * Root view created lazily by applySplashBackground; it carries the background, the fade and
     * the delayed callbacks.
     */
    FrameLayout fl;

    @Override
    public void setTheme(int resid) {
        // The requested resid is ignored, so the splash always uses the full-screen theme without
        // an action bar.
        super.setTheme(R.style.Theme_AppCompat_NoActionBar_Fullscreen);
    }


    private void handleSchemeIntent(Intent intent) {
        // The splash leaves early only when WebLoginControl accepts the intent; clearing the fade
        // first stops it from running during the launch.
        if (WebLoginControl.isReceiveSchemeIntentAccessToken(this, intent)) {
            fl.clearAnimation();
            finishAndLaunchGame();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event counts, so one gesture sets the flag once.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !alreadySuccess) {
            isRequestFirst = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 重写 Activity 横竖屏切换回调
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The background is chosen again from the current permission state so it matches the new
        // orientation.
        applySplashBackground(hasSplashPermissions());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Display-cutout mode exists only from API 28; short-edges mode lets the splash draw into
        // the notch area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //设置页面全屏显示
            WindowManager.LayoutParams lp = that.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        setContentView(R.layout.vsdk_layout_splash);
        View decorView = that.getWindow().getDecorView();
        int apiLevel = Build.VERSION.SDK_INT;
        int uiOptions;
        // API 12 to 18 receives the value of View.GONE as its flags, API 19 and above gets sticky
        // immersive mode, and API 11 and below is left unchanged.
        if (apiLevel > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            uiOptions = View.GONE;
            decorView.setSystemUiVisibility(uiOptions);
        } else if (apiLevel >= 19) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;  // hide navigation bar
            decorView.setSystemUiVisibility(uiOptions);
        }

        // Computed once and captured final, so the post-fade delay is based on the state at
        // creation, even if a later background refresh sees a different state.
        final boolean hasSplashPermissions = hasSplashPermissions();
        BlackLog.showLogI(TAG, "hasSplashPermissions :" + hasSplashPermissions);
        // This must run before fl is installed below, because applySplashBackground is what
        // creates fl.
        applySplashBackground(hasSplashPermissions);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Installing fl replaces the layout set above, so fl becomes the whole visible content.
        that.setContentView(fl, params);
        final Animation alpha = new AlphaAnimation(0f, 1f);
        alpha.setRepeatMode(Animation.RESTART);
        alpha.setDuration(createDurationMillis);
        alpha.setFillAfter(true);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The wait after the fade is the total show time minus the fade, either 200 ms or
                // 3200 ms.
                fl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BlackLog.showLogI(TAG, "isRequestFirst  :" + isRequestFirst);
                        if (isRequestFirst) {
                            return;
                        }
                    }
                }, (hasSplashPermissions ? showOrdinarySplashMillis : showPermissionsTipSplashMillis) - createDurationMillis);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Success, cancel and error all lead to scheduleFinish, so a failure in the privacy step
        // does not keep the splash open.
        BulletinControl.initEuropePrivacy(this, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                scheduleFinish();
            }

            @Override
            public void onCancel() {
                scheduleFinish();
            }

            @Override
            public void onError(ErrorInfo error) {
                scheduleFinish();
            }
        });

        fl.startAnimation(alpha);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a login intent that is already present is handled as soon as
        // the activity is visible.
        handleSchemeIntent(getIntent());
    }

    @Override
    public void onStart() {
        // Runs before super.onStart; isJump is set only by onStop, so the first start does not
        // request permissions.
        if (isJump) {
            requestGamePermissions();
            isJump = false;
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // fl is created in onCreate, so isJump is set whenever the activity stops after creation.
        if (fl != null) {
            fl.clearAnimation();
            fl.setAnimation(null);
            isJump = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both conditions must hold: the result code must be 17100, and each required permission
        // must now be granted, which is checked again here.
        if (17100 == requestCode && hasAllPermissions(that, getRequiredPermissions())) {
            alreadySuccess = true;
            BlackLog.showLogD("onActivityResult - requestCode:" + requestCode + " alreadySuccess:" + alreadySuccess);
            scheduleFinish();
        }
    }

    private void applySplashBackground(boolean hasSplashPermissions) {

        // Lazy creation lets onConfigurationChanged and scheduleFinish reuse the same view.
        if (fl == null) {
            fl = new FrameLayout(that);
        }
        int splashBackgroundResId = 0;

        // Background priority is: an app drawable named bg_splash, then the configured tip image
        // (only when permissions are missing), then a generated tip bitmap, then the configured
        // ordinary background.
        if (!hasSplashPermissions) {
            splashBackgroundResId = GameConfig.getSplashPermissionTipsBackgroundResId(that);
        }
        int bg_splash = getResources().getIdentifier("bg_splash", "drawable", getPackageName());
        // bg_splash overrides both choices and marks a tip background even when permissions are
        // granted, so the finish delay becomes 1200 ms.
        if (bg_splash > 0) {
            splashBackgroundResId = bg_splash;
        }


        Bitmap makeSplashBitmap = null;
        if (splashBackgroundResId > 0) {
            permissionTipBackground = true;
        } else if (!hasSplashPermissions && (makeSplashBitmap = iSDK.makeSplashPermissionTipsBitmap(that)) != null) {
            permissionTipBackground = true;
        } else {
            splashBackgroundResId = GameConfig.getSplashBackgroundResId(that);
            permissionTipBackground = false;
        }
        Log.i("test", "splashBackgroundResId：" + splashBackgroundResId);
        Log.i("test", "isPermissionTipBackgroud：" + permissionTipBackground);
        Log.i("test", "makeSplashBitmap：" + makeSplashBitmap);

        // A resource id wins over a bitmap; with neither, the generic splash bitmap is tried.
        if (splashBackgroundResId > 0) {
            fl.setBackgroundResource(splashBackgroundResId);
        } else {
            if (makeSplashBitmap == null) {
                makeSplashBitmap = iSDK.makeSplashBitmap(that);
            }
            Log.i("test", "makeSplashBitmap makeSplashBitmap：" + makeSplashBitmap);
            if (makeSplashBitmap != null) {
                fl.setBackground(new BitmapDrawable(that.getResources(), makeSplashBitmap));
            }else {
                // If no background can be produced at all, the game is launched immediately, even
                // from inside onCreate.
                finishAndLaunchGame();
            }
        }
    }

    private boolean hasSplashPermissions() {
        String[] requiredPermissions = getRequiredPermissions();
        // A missing permission list or a disabled tip control counts as satisfied, so the ordinary
        // background is used.
        if (requiredPermissions == null || !GameConfig.getSplashPermissionsTipControl()) {
            return true;
        }
        return PermissionControl.hasPermissions(that, requiredPermissions);
    }

    private String[] getRequiredPermissions() {
        String permissions = GameConfig.getGameRequestNecessaryPermissions(that);
        Log.i("test", "game permissions：" + permissions);
        String[] split = null;
        // An empty or null config string returns null, and then nothing is appended on any API
        // level.
        if (!TextUtils.isEmpty(permissions)) {

            // Example: "a, b," becomes "a,b". Because that differs from the raw value, the
            // misconfiguration toast is shown.
            String replace = permissions.replace(" ", "").trim();
            // Only one trailing comma is removed; commas in the middle stay, so "a,,b" splits into
            // three entries, one of them empty.
            if (replace.endsWith(",")) {
                replace = replace.substring(0, replace.length() - 1);
            }
            if (!permissions.equals(replace)) {
                CustomLog.Toast(that, "AndroidManifesr清单中SplashActivity的GAME_REQUEST_NECESSARY_PERMISSIONS配置有误，请联系技术进行修复~", true);
            }
            // On Android 13 and later media-image and notification permissions are always appended
            // to the game's own (cleaned) list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                replace += "," + Manifest.permission.READ_MEDIA_IMAGES;
                replace += "," + Manifest.permission.POST_NOTIFICATIONS;
            }
            // Trailing empty pieces are dropped by split, but duplicates are kept.
            split = replace.split(",");
        }
        Log.i("test", "game split：" + permissions);
        return split;
    }

    private void requestGamePermissions() {
        int rationaleResId = GameConfig.getGameRequestNecessaryPermissionsRationale(that);
        // A resource id of 0 or less gives an empty rationale.
        String rationale = rationaleResId > 0 ? that.getString(rationaleResId) : "";

        String[] permissions = getRequiredPermissions();

        if (permissions != null) {
            PermissionControl.requestPermissions(that, RE_REQUEST_PERMISSION, permissions, rationale, true, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    BlackLog.showLogD("requestGamePermission - requestPermissions onSuccess -> data:" + data);
                    // The result is posted to the UI thread because scheduleFinish changes views
                    // and posts on fl.
                    that.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scheduleFinish();
                        }
                    });
                }

                @Override
                public void onCancel() {
                    // Cancel and error only log, so the splash stays until another path calls
                    // scheduleFinish.
                    BlackLog.showLogD("requestGamePermission - requestPermissions onCancel");
                }

                @Override
                public void onError(ErrorInfo error) {
                    BlackLog.showLogD("requestGamePermission - requestPermissions onError -> error:" + error.toString());
                }
            }, permissionTipBackground == false);
        } else {
            // With no required permissions, the splash finishes straight away on the normal delay.
            that.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    scheduleFinish();
                }
            });
        }

    }

    final static int RE_REQUEST_PERMISSION = 7100;

    private void scheduleFinish() {
        // The fade is stopped first so it cannot restart while the finish is pending.
        if (fl != null) {
            fl.clearAnimation();
            fl.setAnimation(null);
        }
        if (permissionTipBackground) {
            // The background is refreshed first, so if permissions have just been granted the tip
            // image gives way to the ordinary one during the 1200 ms wait.
            applySplashBackground(hasSplashPermissions());
            fl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishAndLaunchGame();
                }
            }, finishPermissionsTipSplashMillis);
        } else {
            fl.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishAndLaunchGame();
                }
            }, finishOrdinarySplashMillis);
        }
    }

    private void finishAndLaunchGame() {
        BlackLog.showLogD("finishAndLaunchGameActivity");
        // The guard lets the launch be requested from several paths while starting the game once.
        if (finishing) {
            return;
        }
        finishing = true;
        try {
            Intent launchIntent = new Intent();
            launchIntent.setClassName(that, GameConfig.getGameMainActivity(that));

            if (fl != null) {
                // The reveal starts at the centre of fl. Before layout, its size is 0, so both
                // coordinates are 0.
                int x = fl.getWidth() / 2;
                int y = fl.getHeight() / 2;
                int startRadius = 0;
                int endRadius = 0;
                // Both radii are 0, so the clip reveal has no visible growth.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeClipRevealAnimation(fl, x, y, startRadius, endRadius);
                that.startActivity(launchIntent, options.toBundle());

            } else {
                that.startActivity(launchIntent);
                that.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException only logs; any other failure shows a toast. In either
            // case the finally block still closes the splash.
            BlackLog.showLogE("启动游戏主界面参数异常~");
        } catch (Exception e) {
            BlackLog.Toast(that, "启动游戏主界面异常，请联系GM解决 Plugin~", false);
        } finally {
            if (fl != null) {
                fl.clearAnimation();
                fl.setAnimation(null);
            }
            // The splash always finishes, whether or not the game activity started.
            that.finish();
        }

    }

    private static boolean hasAllPermissions(Context context, String... permissions) {
        // Below API 23, permissions are granted at install, so the check always passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        if (permissions != null) {
            for (String permission : permissions) {
                // Returns false at the first permission not granted; a null array counts as all
                // granted.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Started through the proxy manager with a BIntent, not directly with a plain intent.
     */
    public static void launch(Activity ctx) {
        BIntent intent = new BIntent(ctx, SplashActivity.class);
        ProxyManager.getInstance().startPluginActivity(ctx, intent);
    }
}
