/*
 * Test helpers that play the part of Android for screens the SDK opens. They poll Robolectric's
 * shadows for the next started activity, build and run its target class themselves, and feed its
 * result or answer back so the flow under test continues. Both wait through TestGame.waitFor and
 * finish with TestGame.settle.
 */
package com.welnemex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.welnemex.sdk.wxapi.WXEntryActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The other apps' screens the SDK opens, run as Android runs them. */
public final class OtherApps {
    private OtherApps() {
    }

    /** Runs the screen the game started for a result (Twitter's sign-in or composer), hands its result back; returns its intent. */
    public static Intent runForResult(Activity game) throws ClassNotFoundException {
        // A one-slot array lets the lambda store the intent it polled, since locals captured by a
        // lambda must be effectively final.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        assertTrue("no screen started for a result",
                TestGame.waitFor(() -> (next[0] = shadowOf(game).getNextStartedActivityForResult()) != null, 5000));
        ShadowActivity.IntentForResult started = next[0];
        // Loads the explicit component's class by name. asSubclass throws ClassCastException if
        // that class is not an Activity.
        Class<? extends Activity> screen = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity ran = Robolectric.buildActivity(screen, started.intent).setup().get();
        // Delivers the built screen's result code and data to the game as if that screen had
        // finished, which drives the game's onActivityResult.
        shadowOf(game).receiveResult(started.intent, shadowOf(ran).getResultCode(), shadowOf(ran).getResultIntent());
        TestGame.settle();
        return started.intent;
    }

    /** Runs the activity WeChat started with its answer: the game's exported WXEntryActivity, as the manifest resolves it. */
    public static void wechatAnswers() {
        Intent[] next = new Intent[1];
        assertTrue("WeChat did not answer",
                TestGame.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 5000));
        Intent answer = next[0];
        // Resolving through the package manager checks the merged manifest. The intent must land
        // on WXEntryActivity, and that activity must be exported because WeChat starts it from
        // another app.
        ActivityInfo to = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(answer, 0).activityInfo;
        assertEquals(WXEntryActivity.class.getName(), to.name);
        assertTrue(to.exported);
        // setup() runs onCreate, which hands the intent to ThGame and calls finish, so isFinishing
        // must be true.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        TestGame.settle();
    }
}
