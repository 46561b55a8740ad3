package com.welnemex.sdk.jobs.start;

import static com.welnemex.sdk.TestGame.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welnemex.sdk.TestApplication;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.component.PermissionActivity;
import com.welnemex.sdk.component.SplashActivity;
import com.welnemex.sdk.core.control.SharedPreferencesControl;
import com.welnemex.sdk.frame.info.AppLaunchDataInfo;
import com.welnemex.sdk.frame.proxy.internal.BIntent;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import server.SdkServer;

/** SDK bootstrap from the game's Application, and lifecycle and input forwarding from AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Waits until the application start has reached the server (config loaded, channel SDKs started once). */
    private static void startFinished() {
        assertTrue(TestGame.waitFor(() -> count("config/init") > 0 && count("config/loginType") > 0, 10000));
        quiet();
    }

    /** Lets background requests reach the server: one second, enough on the loopback for a request that would come. */
    private static void quiet() {
        TestGame.waitFor(() -> false, 1000);
    }

    /** A second Application of the game, attached to the test's base context, as a new process would make it. */
    private static Application newProcessApplication() throws Exception {
        Application app = new TestApplication();
        Method attach = Application.class.getDeclaredMethod("attach", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, RuntimeEnvironment.getApplication().getBaseContext());
        return app;
    }

    // The game's Application configured the hosts and started the SDK: the install report and the
    // server configuration were fetched, ThGame is the loaded core's singleton.
    @Test
    public void applicationStartsTheSdk() {
        startFinished();
        ThGame game = ThGame.getInstance();
        assertSame(game, ThGame.getInstance());
        assertEquals(222408, game.getVersionCode());
        assertTrue(SdkServer.received().stream().anyMatch(r -> r.route.equals("AdjustConfig/event_install")
                && "com.welnemex.sdk".equals(r.params.get("package_name"))));
        assertTrue(count("user.init") > 0);   // channel start (InitControl.init) reports the device

        // debug mode set by the game shows its warning when the game's activity resumes
        game.setDebug(true);
        try {
            TestGame.start();
            assertEquals("当前为调测模式，请在正式上线前进行调整~", ShadowToast.getTextOfLatestToast());
        } finally {
            game.setDebug(false);
        }
    }

    // Rules: a secondary process does not start the SDK; a repeated successful start does not init twice.
    @Test
    public void startOnlyInMainProcessAndOnlyOnce() throws Exception {
        startFinished();
        Application app = RuntimeEnvironment.getApplication();
        long installs = count("AdjustConfig/event_install");
        long configs = count("config/init");

        SharedPreferencesControl.putBoolean(app, "Game_Install_Reported", false);
        ShadowApplication.setProcessName(app.getPackageName() + ":push");
        newProcessApplication().onCreate();
        quiet();
        assertEquals(installs, count("AdjustConfig/event_install"));

        ShadowApplication.setProcessName(app.getPackageName());
        newProcessApplication().onCreate();
        assertTrue(TestGame.waitFor(() -> count("AdjustConfig/event_install") == installs + 1, 5000));
        quiet();
        assertEquals(configs, count("config/init"));   // sdkInitialized: initSdk ran only once
    }

    // AppActivity forwards input: a touch down re-hides the system bars, other actions do not;
    // keys are not consumed by the SDK.
    @Test
    public void activityForwardsTouchAndKeys() {
        AppActivity activity = TestGame.start();
        android.view.View decor = activity.getWindow().getDecorView();

        decor.setSystemUiVisibility(0);
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0));
        assertEquals(0, decor.getSystemUiVisibility());
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(0x1F06, decor.getSystemUiVisibility());

        assertFalse(ThGame.getInstance().onKeyUp(activity, KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(ThGame.getInstance().dispatchTouchEvent(activity, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    }

    // Rule: with an installation id stored, the channel SDKs start when the configured game activity
    // (GAME_MAIN_ACTIVITY = AppActivity) is created, and not for any other activity.
    @Test
    public void channelSdksStartOnlyWithTheGameActivity() throws Exception {
        startFinished();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesControl.putString(app, "Sdk_Real_Uuid", "uuid-" + System.nanoTime());
        newProcessApplication().onCreate();   // the next process start reads the stored id
        quiet();
        long loginTypes = count("config/loginType");

        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        ThGame.getInstance().onCreate(other, null);
        quiet();
        assertEquals(loginTypes, count("config/loginType"));

        TestGame.start();
        assertTrue(TestGame.waitFor(() -> count("config/loginType") == loginTypes + 1, 5000));
        assertNotEquals(0, count("user.init"));
    }

    // The game gets the data URI and extras its activity was launched with, and those of a new intent.
    @Test
    public void gameGetsTheDataItWasLaunchedWith() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?gift=7")).putExtra("from", "push");
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, launch).setup();
        AppLaunchDataInfo info = ThGame.getInstance().getAppLaunchDataInfo(controller.get());
        assertEquals(Uri.parse("game://open?gift=7"), info.getData());
        assertEquals("push", info.getExtras().getString("from"));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?gift=8")));
        assertEquals("8", ThGame.getInstance().getAppLaunchDataInfo(controller.get()).getData().getQueryParameter("gift"));
    }

    // Rule: a plugin activity named in the launch intent is started; any other activity class is not.
    @Test
    public void launchIntentStartsOnlyAPluginActivity() {
        Intent other = new Intent().putExtra(BIntent.EXTRA_PLUGIN_CLASS, PermissionActivity.class.getName());
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, other).setup().get();
        for (Intent started; (started = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        }
        Intent plugin = new Intent().putExtra(BIntent.EXTRA_PLUGIN_CLASS, SplashActivity.class.getName());
        activity = Robolectric.buildActivity(AppActivity.class, plugin).setup().get();
        assertEquals(SplashActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
