/*
 * Builds plain splash images in code and shows full-screen, non-cancellable splash dialogs over a
 * game activity that close themselves after a set time. The public splashPopUp overloads only pick
 * a drawable and hand it to showSplash. The drawable is a generated bitmap, a resource id, or a
 * resource name that falls back to the generated bitmap. showSplash, finishSplash and the timer
 * share three static fields, so only one splash exists at a time and all of it runs on the main
 * thread. Every shown splash ends through finishSplash, which fires the listener when the timer
 * runs out or when splashRecoUp cuts it short.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.GameConfig;

/**
 * Splash screens: generated splash bitmaps for the launcher SplashActivity, and full-screen
 * splash overlays the game can show over its own activity for a given time.
 */
public class SplashControl {

    private static final String TAG = "SplashControl";
    /**
     * White is the canvas fill of generated bitmaps and also the ImageView and window background,
     * so a missing or transparent drawable still shows a white screen.
     */
    private static final int BACKGROUND_COLOR = Color.WHITE;
    private static final int TEXT_COLOR = 0xFF333333;

    /**
     * Dialog and listener of the splash on screen. showSplash sets both together and finishSplash
     * clears both together; both are null when no splash is up.
     */
    private static Dialog sSplashDialog;
    private static ISDK.SplashListener sSplashListener;
    /**
     * Bound to the main looper, so the timed finish runs on the UI thread where the dialog was
     * created, whatever thread posts it.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so removeCallbacks can cancel a pending timer before a new splash or an
     * early finish.
     */
    private static final Runnable sFinishRunnable = new Runnable() {
        @Override
        public void run() {
            finishSplash();
        }
    };

    /**
     * Screen-sized bitmap: the app icon above the app name, centred on white.
     */
    public static Bitmap makeSplashBitmap(Activity activity) {
        return makeBitmap(activity, null);
    }

    /**
     * Same as makeSplashBitmap, with the game's permission rationale (manifest
     * GAME_REQUEST_NECESSARY_PERMISSIONS_RATIONALE) written under the name.
     */
    public static Bitmap makeSplashPermissionTipsBitmap(Activity activity) {
        // Checked here because activity.getString is called below.
        if (activity == null) {
            return null;
        }
        // A resource id of 0 or less means no rationale is set, and the bitmap is then the same as
        // makeSplashBitmap's.
        int resId = GameConfig.getGameRequestNecessaryPermissionsRationale(activity);
        return makeBitmap(activity, resId > 0 ? activity.getString(resId) : null);
    }

    public static void splashPopUp(Activity activity, long duration, ISDK.SplashListener listener) {
        Bitmap bitmap = makeSplashBitmap(activity);
        // makeSplashBitmap gives null only without an activity.
        showSplash(activity, duration, bitmap == null ? null : new BitmapDrawable(activity.getResources(), bitmap), listener);
    }

    /**
     * Shows a drawable resource of the game.
     */
    public static void splashPopUp(Activity activity, long duration, int drawableResId, ISDK.SplashListener listener) {
        Drawable drawable = null;
        try {
            // The drawable is resolved against the activity theme. A missing or unreadable
            // resource is only logged, and the splash then shows as a blank white screen for the
            // full duration.
            drawable = activity == null ? null : activity.getResources().getDrawable(drawableResId, activity.getTheme());
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "splash drawable " + drawableResId + " -> " + e);
        }
        showSplash(activity, duration, drawable, listener);
    }

    /**
     * Shows the drawable resource of the game with this name.
     */
    public static void splashPopUp(Activity activity, long duration, String drawableResName, ISDK.SplashListener listener) {
        int resId = 0;
        if (activity != null && !TextUtils.isEmpty(drawableResName)) {
            // getIdentifier answers 0 when the app package has no drawable of that name. An empty
            // name or a null activity also leaves 0.
            resId = activity.getResources().getIdentifier(drawableResName, "drawable", activity.getPackageName());
        }
        if (resId == 0) {
            BlackLog.showLogE(TAG, "splash drawable not found: " + drawableResName);
            // Falls back to the generated icon-and-name splash rather than failing, so the
            // listener is still called in the end.
            splashPopUp(activity, duration, listener);
            return;
        }
        splashPopUp(activity, duration, resId, listener);
    }

    /**
     * Takes the splash down before its time is up, with the same listener call as a normal end.
     */
    public static void splashRecoUp(Activity activity) {
        // Dropping any pending timer and posting the finish makes it run once on the main thread.
        // With no splash up, finishSplash finds both fields null and does nothing.
        sHandler.removeCallbacks(sFinishRunnable);
        sHandler.post(sFinishRunnable);
    }

    private static void showSplash(final Activity activity, final long duration, final Drawable drawable,
                                   final ISDK.SplashListener listener) {
        // Without a usable activity nothing is shown, and the listener is told at once on the
        // caller's thread, so the game does not wait for a splash that never appears.
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A splash still on screen ends first, so its listener is not lost.
                sHandler.removeCallbacks(sFinishRunnable);
                finishSplash();
                Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                ImageView image = new ImageView(activity);
                // CENTER_CROP fills the full-screen dialog and crops whichever edges of the
                // drawable overflow.
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setBackgroundColor(BACKGROUND_COLOR);
                if (drawable != null) {
                    image.setImageDrawable(drawable);
                }
                dialog.setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // Not cancellable, so the back key cannot dismiss it. It goes away only through
                // finishSplash, which is what fires the listener.
                dialog.setCancelable(false);
                Window window = dialog.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(new ColorDrawable(BACKGROUND_COLOR));
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                }
                // Both fields must be set before the timer is posted, since finishSplash works
                // only from these fields.
                sSplashDialog = dialog;
                sSplashListener = listener;
                dialog.show();
                // A negative duration is clamped to 0, so the splash ends on the next pass of the
                // main loop; for example, -500 behaves as 0.
                sHandler.postDelayed(sFinishRunnable, Math.max(0, duration));
            }
        });
    }

    private static void finishSplash() {
        // Reads and clears the fields before dismissing and notifying. A listener that starts a
        // new splash from onFinish therefore keeps its new fields, and a second call finds nothing
        // to finish.
        Dialog dialog = sSplashDialog;
        ISDK.SplashListener listener = sSplashListener;
        sSplashDialog = null;
        sSplashListener = null;
        if (dialog != null) {
            // A dismiss failure is only logged, so the listener below is still called.
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                BlackLog.showLogE(TAG, "dismiss splash -> " + e);
            }
        }
        if (listener != null) {
            listener.onFinish();
        }
    }

    private static Bitmap makeBitmap(Activity activity, String tips) {
        if (activity == null) {
            return null;
        }
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Clamped to at least 1 pixel because Bitmap.createBitmap rejects a zero width or height.
        int width = Math.max(1, dm.widthPixels);
        int height = Math.max(1, dm.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(BACKGROUND_COLOR);

        ApplicationInfo info = activity.getApplicationInfo();
        // Worked for density 2, scaledDensity 2 and a 1080x1920 screen: the icon is 192 px square
        // from y 768 to 960, its bottom on the centre line. y then moves to 960+48 = 1008, the
        // name baseline sits at 1008+44 = 1052, and tips start at 1008+88 = 1096.
        int iconSize = (int) (96 * dm.density);
        float y = height / 2f - iconSize;
        try {
            // A failing icon load is logged and leaves the space empty, while the name and tips
            // are still drawn at their usual places.
            Drawable icon = info.loadIcon(activity.getPackageManager());
            int left = (width - iconSize) / 2;
            icon.setBounds(left, (int) y, left + iconSize, (int) y + iconSize);
            icon.draw(canvas);
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "splash icon -> " + e);
        }
        y += iconSize + 24 * dm.density;

        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(TEXT_COLOR);
        paint.setTextSize(22 * dm.scaledDensity);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.CENTER);
        CharSequence name = info.loadLabel(activity.getPackageManager());
        // Align CENTER makes x the middle of the text, so width / 2 centres the single-line name.
        canvas.drawText(name.toString(), width / 2f, y + paint.getTextSize(), paint);
        y += paint.getTextSize() * 2;

        if (!TextUtils.isEmpty(tips)) {
            TextPaint tipsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            tipsPaint.setColor(TEXT_COLOR);
            tipsPaint.setTextSize(14 * dm.scaledDensity);
            // Tips wrap within 80% of the width, for example 864 px of 1080. The translate by
            // (1080 - 864) / 2 = 108 centres that block, and save/restore undo the translate.
            int textWidth = (int) (width * 0.8f);
            StaticLayout layout = StaticLayout.Builder.obtain(tips, 0, tips.length(), tipsPaint, textWidth)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            canvas.save();
            canvas.translate((width - textWidth) / 2f, y);
            layout.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }
}
