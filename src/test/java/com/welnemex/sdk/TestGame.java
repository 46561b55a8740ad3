/*
 * Drives Robolectric's paused main looper for SDK tests. waitFor and settle alternate idling the
 * looper with short real sleeps so background threads can answer, and last and count query what
 * SdkServer recorded. Result collects one ThGame callback so that await can poll it.
 */
package com.welnemex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.robolectric.Robolectric;

import server.SdkServer;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Shared test helpers: the game's activity as the app starts it, and waiting for the SDK's answers. */
public final class TestGame {
    private TestGame() {
    }

    /** Builds and resumes the game's AppActivity (UnlockSdk.init runs in its onCreate). */
    public static AppActivity start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper and lets background requests finish, for up to about two seconds. */
    public static void settle() {
        // The condition never holds, so waitFor always runs to its deadline and settle always
        // takes about two seconds.
        waitFor(() -> false, 2000);
    }

    /** Runs the main looper (advancing its clock) until the condition holds or the time is up; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // Each round advances the looper clock by 100 ms and runs the posted and delayed tasks
            // due by then, so timers inside the SDK fire.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The real sleep gives network threads time the looper cannot provide. Each 20 ms
                // of wall time advances the looper by 100 ms, so the looper clock runs about five
                // times faster than the wall clock.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and reports false without checking the
                // condition again.
                return false;
            }
        } while (System.currentTimeMillis() < end);
        // One last check after the deadline, so a condition met during the final sleep still
        // counts.
        return condition.getAsBoolean();
    }

    /** The last request the stand-in server got on the route, or null. */
    public static SdkServer.Received last(String route) {
        List<SdkServer.Received> all = SdkServer.received();
        // Scans from the end, so the newest matching request is returned.
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).route.equals(route)) {
                return all.get(i);
            }
        }
        return null;
    }

    /** How many requests the stand-in server got on the route. */
    public static int count(String route) {
        return (int) SdkServer.received().stream().filter(r -> r.route.equals(route)).count();
    }

    /** A callback that keeps what the SDK answered. */
    public static class Result<T> implements ThGame.Callback<T> {
        public T data;
        public ErrorInfo error;
        public boolean cancelled;
        public boolean success;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            success = true;
        }

        @Override
        public void onCancel() {
            cancelled = true;
        }

        @Override
        public void onError(ErrorInfo error) {
            this.error = error;
        }

        public boolean answered() {
            return success || cancelled || error != null;
        }

        /** Waits up to ten seconds for an answer. */
        public Result<T> await() {
            // The wait's boolean is dropped. Callers read success, cancelled or error themselves,
            // and on a timeout all three stay unset.
            waitFor(this::answered, 10000);
            return this;
        }
    }
}
