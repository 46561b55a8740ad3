/*
 * Covers three services of the ThGame facade in a started game with a logged-in role: rewarded
 * ads, screen recording and text translation. Each test checks both the listener callbacks the
 * game receives and the reports the local SdkServer received. Server requests are counted or
 * sliced from a point taken before the action, so earlier traffic is ignored. The ad test puts a
 * completed rewarded ad into UnityAds. The recording test answers the screen capture request
 * through the activity shadow three ways: refused, answered without a projection, and accepted.
 * The translation test loads translations into SdkServer for the system language.
 */
package com.welnemex.sdk.jobs.services;

import static com.welnemex.sdk.TestGame.count;
import static com.welnemex.sdk.TestGame.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import com.black.tools.runtime.LanguageUtils;
import com.unity3d.ads.UnityAds;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.SdkServer;

/** Rewarded ads, screen recording and text translation. */
@RunWith(RobolectricTestRunner.class)
public class AdsRecordTranslateTest {

    /** Records what the game heard of its shown ads. */
    static final class Watched implements ThGame.AdsListener {
        /**
         * Callback names in arrival order; the tests compare the whole list, so any extra callback
         * makes them fail.
         */
        final List<String> got = new ArrayList<>();

        @Override
        public void onAdsRewarded() {
            got.add("rewarded");
        }

        @Override
        public void onAdsSkipped() {
            got.add("skipped");
        }

        @Override
        public void onAdsError(ErrorInfo errorInfo) {
            got.add("error");
        }
    }

    @Test
    public void aRewardedAdTheNetworkHasIsReadyShowsRewardsAndIsReported() throws Exception {
        AppActivity act = TestGame.start();
        String role = ReviewAndLinksTest.loginAndEnterRole(act);
        int from = SdkServer.received().size();
        Watched watched = new Watched();
        // Before any ad is put, neither ready nor show succeeds.
        assertFalse(ThGame.getInstance().advertReady(act, watched));
        assertFalse(ThGame.getInstance().advertShow(act));

        // Puts a rewardedVideo ad whose play ends COMPLETED, which leads to the rewarded callback.
        UnityAds.putAd("rewardedVideo", UnityAds.FinishState.COMPLETED);
        assertTrue(ThGame.getInstance().advertReady(act, watched));
        assertTrue(ThGame.getInstance().advertShow(act));
        assertTrue(TestGame.waitFor(() -> !watched.got.isEmpty(), 5000));
        assertEquals(List.of("rewarded"), watched.got);
        // The first show used up the ad, so a second show fails and adds no callback.
        assertFalse(ThGame.getInstance().advertShow(act));
        assertEquals(List.of("rewarded"), watched.got);

        // each step reaches the server as the player's ad report: state=status (the start is left
        // out, as Unity Ads starts once per process)
        List<String> expected = List.of("load=1", "ready=0", "ready=1", "rewarded=1", "show=0", "show=0", "show=1");
        // The list is sorted like adSteps. ready=0 and one show=0 come from the calls made before
        // putAd, and the other show=0 comes from the second show. The wait's outcome is not
        // asserted; the assertEquals below catches any shortfall.
        TestGame.waitFor(() -> adSteps(from, role).size() >= expected.size(), 5000);
        assertEquals(expected, adSteps(from, role));
    }

    /** The ad reports of the role's rewarded placement since the server's request number from, sorted. */
    private static List<String> adSteps(int from, String role) {
        List<SdkServer.Received> all = SdkServer.received();
        List<String> steps = new ArrayList<>();
        // Only requests after index from are read, so reports from the login or from earlier tests
        // are skipped.
        for (SdkServer.Received r : all.subList(from, all.size())) {
            if (r.route.equals("advert/advert") && "rewardedVideo".equals(r.params.get("ads_id"))
                    && "unity".equals(r.params.get("ads_sdk")) && role.equals(r.params.get("role_id"))
                    && !"init".equals(r.params.get("state"))) {
                steps.add(r.params.get("state") + "=" + r.params.get("status"));
            }
        }
        // Sorting makes the comparison independent of the order in which the asynchronous reports
        // arrive.
        Collections.sort(steps);
        return steps;
    }

    /** Records what the recording listener got. */
    static final class Recorded implements ThGame.RecordListener {
        final List<String> got = new ArrayList<>();
        /**
         * Holds the last error passed to onRecordError so the test can check its state.
         */
        ErrorInfo error;

        @Override
        public void onRecordStart() {
            got.add("start");
        }

        @Override
        public void onRecordStop(String videoPath) {
            got.add("stop:" + videoPath);
        }

        @Override
        public void onRecordError(ErrorInfo errorInfo) {
            got.add("error");
            error = errorInfo;
        }
    }

    @Test
    public void recordingAsksForScreenCaptureReportsARefusalAndLeavesPausesOutOfItsTime() throws Exception {
        AppActivity act = TestGame.start();
        ReviewAndLinksTest.loginAndEnterRole(act);
        Recorded rec = new Recorded();
        assertTrue(ThGame.getInstance().recordScreenInit(act, rec));
        ThGame.getInstance().recordScreenStart(act);
        // The start asks the player for screen capture through startActivityForResult, which the
        // shadow records.
        ShadowActivity.IntentForResult capture = shadowOf(act).getNextStartedActivityForResult();
        assertNotNull(capture);
        // a second start while the player is asked is ignored; pause/stop before recording change nothing
        ThGame.getInstance().recordScreenStart(act);
        assertEquals(null, shadowOf(act).getNextStartedActivityForResult());
        ThGame.getInstance().recordScreenPause(act);
        assertTrue(rec.got.isEmpty());

        // Takes the log count first so the wait below sees the report of this refusal, not an
        // older one.
        int logs = count("RecordScreen/record_android_log");
        shadowOf(act).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
        TestGame.settle();
        assertEquals(List.of("error"), rec.got);
        assertEquals(-1002, rec.error.getState());
        assertTrue(TestGame.waitFor(() -> count("RecordScreen/record_android_log") > logs, 5000));
        SdkServer.Received refusal = last("RecordScreen/record_android_log");
        assertEquals("recordscreen_start", refusal.params.get("recordscreen_event"));
        assertEquals("0", refusal.params.get("recordscreen_state"));
        assertEquals("0", refusal.params.get("recordscreen_duration"));
        assertEquals("0", refusal.params.get("recordscreen_filesize"));

        // after the refusal a new start asks again
        ThGame.getInstance().recordScreenStart(act);
        ShadowActivity.IntentForResult again = shadowOf(act).getNextStartedActivityForResult();
        assertNotNull(again);
        // Stops before the answer arrives; the later OK answer carries no projection, and the
        // callback list stays unchanged.
        ThGame.getInstance().recordScreenStop(act);
        shadowOf(act).receiveResult(again.intent, Activity.RESULT_OK, new Intent());
        TestGame.settle();
        assertEquals(List.of("error"), rec.got);

        // an accepted capture (the system's answer holds the projection) records; the stop reports
        // the time recorded, the pause left out
        ThGame.getInstance().recordScreenStart(act);
        ShadowActivity.IntentForResult accepted = shadowOf(act).getNextStartedActivityForResult();
        Bundle projection = new Bundle();
        // The binder is put under the extra key of the system's capture answer, so the accepted
        // path finds a projection.
        projection.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        // t0 to t7 bracket each action: t0 and t1 around the start, t2 and t3 around the pause, t4
        // and t5 around the resume, t6 and t7 around the stop.
        long t0 = System.currentTimeMillis();
        shadowOf(act).receiveResult(accepted.intent, Activity.RESULT_OK, new Intent().putExtras(projection));
        long t1 = System.currentTimeMillis();
        // The message shows the stored error if the start failed.
        assertEquals(String.valueOf(rec.error), List.of("error", "start"), rec.got);
        Thread.sleep(300);
        long t2 = System.currentTimeMillis();
        ThGame.getInstance().recordScreenPause(act);
        long t3 = System.currentTimeMillis();
        Thread.sleep(1500);
        long t4 = System.currentTimeMillis();
        ThGame.getInstance().recordScreenResume(act);
        long t5 = System.currentTimeMillis();
        Thread.sleep(300);
        long t6 = System.currentTimeMillis();
        ThGame.getInstance().recordScreenStop(act);
        long t7 = System.currentTimeMillis();
        assertTrue(rec.got.toString(), rec.got.size() == 3 && rec.got.get(2).startsWith("stop:"));
        assertTrue(TestGame.waitFor(() -> "recordscreen_stop".equals(last("RecordScreen/record_android_log").params.get("recordscreen_event")), 5000));
        long duration = Long.parseLong(last("RecordScreen/record_android_log").params.get("recordscreen_duration"));
        // Recording surely ran from t1 to t2 and from t5 to t6, and at most from t0 to t3 and from
        // t4 to t7. With sleeps of 300, 1500 and 300 ms the duration is about 600 ms, so the 1.5 s
        // pause must be left out.
        assertTrue(duration + " ms", duration >= (t2 - t1) + (t6 - t5) && duration <= (t3 - t0) + (t7 - t4));
    }

    @Test
    public void textsComeBackTranslatedInOrderAndAnUnknownKeyFails() {
        AppActivity act = TestGame.start();
        // a null listener: nothing is asked
        int asks = count("Translate/translate");
        ThGame.getInstance().translateInit(act, null);
        TestGame.settle();
        assertEquals(asks, count("Translate/translate"));

        List<Boolean> available = new ArrayList<>();
        // The listener receives a single availability flag, and true is expected.
        ThGame.getInstance().translateInit(act, available::add);
        assertTrue(TestGame.waitFor(() -> !available.isEmpty(), 5000));
        assertEquals(List.of(true), available);

        String to = LanguageUtils.getSystemLanguageCode();
        // Translations are keyed by the system language code, so the expected texts match whatever
        // language the device reports.
        SdkServer.putTranslation(to, "hello", "hello-" + to);
        SdkServer.putTranslation(to, "world", "world-" + to);
        TestGame.Result<String[]> r = new TestGame.Result<>();
        ThGame.getInstance().translateTextToSystemLanguage(act, new String[]{"world", "hello", "game"}, r);
        // Results keep the input order, and game, which has no translation, comes back unchanged.
        assertEquals(List.of("world-" + to, "hello-" + to, "game"), Arrays.asList(r.await().data));
        assertEquals(to, last("translator/translate").params.get("to"));

        // The changed subscription key makes the next request fail with error state 20401.
        SdkConfig.subscriptionKey = "unknown";
        TestGame.Result<String[]> refused = new TestGame.Result<>();
        ThGame.getInstance().translateTextToSystemLanguage(act, new String[]{"hello"}, refused);
        assertEquals(20401, refused.await().error.getState());
    }
}
