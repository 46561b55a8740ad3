/*
 * Runs the game interactively instead of asserting: it builds SplashActivity, follows the intent
 * it started into AppActivity, then calls the static UnlockSdk methods named in the calls system
 * property, in order. After each step settle advances the main looper and waits in real time,
 * printSent prints the strings sent over the JS bridge since the last print, and shot writes a PNG
 * of the top dialog or the activity window. Native graphics mode makes the drawn bitmaps real
 * pictures.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.welnemex.sdk.component.SplashActivity;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start: boots the game app in its host (Robolectric) against the stand-in server, then plays
 * the JS side. -Dcalls lists UnlockSdk calls separated by ';', each "name" or "name=arg" (a two-argument
 * call takes "name=first,second"). After each call it prints what the SDK sent to JS and saves
 * target/start-N-name.png. Not part of the normal test run: README's start command selects it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameStart {
    /**
     * Index of the first bridge string not printed yet; it carries over between printSent calls so
     * each call prints only new strings.
     */
    private int sent;

    @Test
    public void play() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        shot(splash, "0-splash");
        // Null when the splash started nothing; the game activity is then built without an intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("splash started: " + (next == null ? null : next.getComponent()));
        AppActivity game = Robolectric.buildActivity(AppActivity.class, next).setup().get();
        settle();
        printSent("start");
        shot(game, "1-game");
        // An empty property splits into one empty call, which the loop skips.
        String calls = System.getProperty("calls", "");
        // Numbering starts at 2 because shots 0 and 1 are the splash and the first game screen.
        int n = 2;
        for (String call : calls.split(";")) {
            call = call.trim();
            if (call.isEmpty()) continue;
            // Name and argument are split at the first '=', so an argument may contain '='; for
            // "pay=3" the name is pay and the argument 3.
            String name = call.contains("=") ? call.substring(0, call.indexOf('=')) : call;
            String arg = call.contains("=") ? call.substring(call.indexOf('=') + 1) : null;
            Object result = invoke(name.trim(), arg);
            settle();
            printSent(name + (result == null ? "" : " -> " + result));
            shot(game, (n++) + "-" + name.trim());
        }
    }

    /**
     * Takes the first public UnlockSdk method with this name whose parameter count matches the
     * argument's shape: none, one, or two separated by a comma; overloads of the same shape are
     * tried in getMethods order, which is unspecified, and methods are called with a null
     * receiver, so they must be static.
     */
    private static Object invoke(String name, String arg) throws Exception {
        for (Method m : UnlockSdk.class.getMethods()) {
            if (!m.getName().equals(name)) continue;
            Class<?>[] p = m.getParameterTypes();
            if (p.length == 0 && arg == null) return m.invoke(null);
            if (p.length == 1 && arg != null) return m.invoke(null, value(p[0], arg));
            // Only the first comma splits, so "a,b,c" becomes "a" and "b,c".
            if (p.length == 2 && arg != null && arg.contains(",")) {
                int c = arg.indexOf(',');
                return m.invoke(null, value(p[0], arg.substring(0, c)), value(p[1], arg.substring(c + 1)));
            }
        }
        throw new IllegalArgumentException("No UnlockSdk call " + name + " for argument " + arg);
    }

    private static Object value(Class<?> type, String s) {
        // Only int parameters are converted, and parseInt throws NumberFormatException on a
        // non-number; every other type gets the raw string.
        return type == int.class ? Integer.parseInt(s.trim()) : s;
    }

    private static void settle() {
        // Forty rounds of 500 ms of looper time and 100 ms of real sleep give 20 seconds of looper
        // time and about four real seconds for background threads to post their work.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void printSent(String label) {
        List<String> all = Cocos2dxJavascriptJavaBridge.getEvaluatedStrings();
        System.out.println("== " + label);
        for (; sent < all.size(); sent++) {
            System.out.println("JS <- " + all.get(sent));
        }
    }

    /** Saves the top dialog if one shows, else the activity's window. */
    private static void shot(Activity activity, String name) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        // A view that was never laid out has zero size, so a 1080 by 1920 bitmap is used instead.
        int w = view.getWidth() > 0 ? view.getWidth() : 1080;
        int h = view.getHeight() > 0 ? view.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws if the target
        // folder does not exist.
        File file = new File("target/start-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getPath());
    }
}
