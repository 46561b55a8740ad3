/*
 * Checks the launcher SplashActivity end to end and the in-game splash dialog. Launcher tests
 * build SplashActivity, wait on the real clock until it finishes, then drain the intents it
 * started to prove AppActivity was launched exactly once; requests to SdkServer are counted as a
 * before and after difference, because its log is shared with other tests. The manifest meta-data
 * test edits the shadow package manager before building the activity. The in-game tests call
 * ThGame.splashPopUp and splashRecoUp, idle the main looper so posted work runs, and follow the
 * dialog and the finish listeners.
 */
package com.welnemex.sdk.jobs.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.component.SplashActivity;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.SdkServer;

/** The launcher SplashActivity (privacy step, then AppActivity) and the in-game splash API. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** Every activity the splash started, oldest first. */
    private static List<Intent> started(SplashActivity splash) {
        // Drains the shadow's queue of started intents; they are removed as they are read, so a
        // later call sees only activities started after this one.
        List<Intent> all = new ArrayList<>();
        ShadowActivity shadow = shadowOf(splash);
        for (Intent i = shadow.getNextStartedActivity(); i != null; i = shadow.getNextStartedActivity()) {
            all.add(i);
        }
        return all;
    }

    /**
     * Depth-first search that returns the first ImageView in the tree, or null when there is none.
     */
    private static ImageView imageOf(android.view.View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = imageOf(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // The launcher splash shows a generated picture, asks the privacy state, then starts the game's
    // AppActivity (GAME_MAIN_ACTIVITY) and closes.
    @Test
    public void launcherSplashStartsTheGame() {
        // Counted before the splash starts so the assert below tests the increase, not a total
        // left over from other tests.
        long privacy = SdkServer.received().stream().filter(r -> r.route.equals("europePrivacy.init")).count();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash works on background threads and timers, so this polls for up to six seconds
        // of real time instead of idling the looper once.
        assertTrue(TestGame.waitFor(splash::isFinishing, 6000));
        List<Intent> started = started(splash);
        assertEquals(1, started.size());
        assertEquals(AppActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals(privacy + 1, SdkServer.received().stream().filter(r -> r.route.equals("europePrivacy.init")).count());
    }

    // Rule: a web-login scheme return while the splash waits after its privacy step starts the game
    // at once; the launch the privacy step scheduled does not start it a second time.
    @Test
    public void schemeReturnLaunchesTheGameOnce() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // The first child of the content view is the splash view, whose animation is cleared once
        // the privacy step has answered.
        android.view.View splashView = ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        long end = System.currentTimeMillis() + 5000;
        // idle() runs only the tasks that are due now and does not advance the looper clock, so
        // the delayed launch the privacy step posts stays pending while this loop waits in 20 ms
        // steps, for at most five seconds.
        while (splashView.getAnimation() != null && System.currentTimeMillis() < end) {   // privacy answer, clock held
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(splashView.getAnimation());   // the privacy step scheduled the launch
        assertFalse(splash.isFinishing());

        // The tag is made unique with nanoTime, so every run sends a return the splash has not
        // seen before.
        splash.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("vsdk://login?type=google&tag=t" + System.nanoTime())));
        // Pausing and resuming makes the splash read the scheduled intent on resume, which must
        // start the game at once.
        controller.pause().resume();
        assertTrue(splash.isFinishing());
        // The condition is never true, so this simply waits the full 2.5 seconds; the scheduled
        // launch must not add a second intent.
        TestGame.waitFor(() -> false, 2500);   // the scheduled launch comes due
        List<Intent> started = started(splash);
        assertEquals(1, started.size());
        assertEquals(AppActivity.class.getName(), started.get(0).getComponent().getClassName());
    }

    // Harmless mistake: a malformed GAME_REQUEST_NECESSARY_PERMISSIONS value gives the toast and the
    // cleaned list is what the splash asks for.
    @Test
    public void malformedPermissionListIsCleaned() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), SplashActivity.class);
        // The activity's meta-data is replaced in the shadow package manager before the activity
        // is built, so the splash reads the altered value.
        ActivityInfo info = pm.getActivityInfo(name, PackageManager.GET_META_DATA);
        // The trailing ", " leaves an empty entry after the comma.
        info.metaData.putString("GAME_REQUEST_NECESSARY_PERMISSIONS", "android.permission.CAMERA, ");
        shadowOf(pm).addOrUpdateActivity(info);

        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The toast text is compared character for character with what the SDK shows.
        assertEquals("AndroidManifesr清单中SplashActivity的GAME_REQUEST_NECESSARY_PERMISSIONS配置有误，请联系技术进行修复~",
                ShadowToast.getTextOfLatestToast());
        // Coming back through restart is what makes the splash ask for the game's permissions.
        controller.pause().stop().restart().start();   // back from elsewhere: the game permissions are asked
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertNotNull(request);
        // Only CAMERA comes from the meta-data, with the empty entry dropped; READ_MEDIA_IMAGES
        // and POST_NOTIFICATIONS are added by the splash after it.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.POST_NOTIFICATIONS}, request.requestedPermissions);
    }

    // The in-game splash covers the game for its time and then reports onFinish; splashRecoUp ends
    // it early; a new splash ends the one on screen first; an unknown picture name falls back to the
    // generated picture.
    @Test
    public void inGameSplashShowsForItsTime() {
        AppActivity activity = TestGame.start();
        ThGame game = ThGame.getInstance();
        // Slot 0 counts the ends of the first two splashes, slot 1 the end of the third.
        int[] finished = new int[2];

        game.splashPopUp(activity, 1500, () -> finished[0]++);
        // Idling runs the posted work that shows the dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        assertEquals(0, finished[0]);
        // Polls for up to three seconds of real time against a 1500 ms splash.
        assertTrue(TestGame.waitFor(() -> finished[0] == 1, 3000));
        assertFalse(splash.isShowing());

        // A 60-second duration keeps this splash from ending by time, so only the replacement can
        // end it.
        game.splashPopUp(activity, 60000, "no_such_picture", () -> finished[0]++);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog named = ShadowDialog.getLatestDialog();
        // A BitmapDrawable shows that the generated picture was used when no picture has that
        // name.
        assertTrue(imageOf(named.getWindow().getDecorView()).getDrawable() instanceof BitmapDrawable);
        game.splashPopUp(activity, 60000, () -> finished[1]++);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The replaced splash still calls its listener, which raises slot 0 to 2.
        assertEquals(2, finished[0]);   // replaced: its listener still hears the end
        assertFalse(named.isShowing());
        game.splashRecoUp(activity);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, finished[1]);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
