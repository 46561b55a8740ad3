/*
 * Checks two things that a login and role entry set off. One is the push token report to the
 * server; the other is the tracking of role events in ThinkingData and of the player and role in
 * Crashlytics. The FCM token is put into FirebaseMessaging per test and cleared after each one.
 * pushReport and tracked search the recorded server requests or tracked events by route or event
 * name plus one matching field. Both return the first match or null, so tests poll them with
 * TestGame.waitFor.
 */
package com.welnemex.sdk.jobs.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.UnlockSdk;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;
import server.SdkServer;

/** The Firebase push token report; role events in ThinkingData and the role in Crashlytics. */
@RunWith(RobolectricTestRunner.class)
public class PushAndAnalyticsTest {

    /**
     * Clears the token after every test so a later test starts with none.
     */
    @After
    public void noToken() {
        FirebaseMessaging.putToken(null);
    }

    private static SdkServer.Received pushReport(String userId) {
        return SdkServer.received().stream().filter(r -> r.route.equals("push/token") && userId.equals(r.params.get("user_id")))
                .findFirst().orElse(null);
    }

    @Test
    public void aNewPlayersLoginReportsTheFcmTokenWithTheInstallationId() throws Exception {
        AppActivity act = TestGame.start();
        // No token on the device: no push report.
        TestGame.Result<String> guest = new TestGame.Result<>();
        ThGame.getInstance().login(act, "guest", guest);
        assertTrue(guest.await().success);
        String guestId = SdkUserInfo.getInstance().getUserId();
        // Settles pending work first, so a late report would have arrived before the null check.
        TestGame.settle();
        assertNull(pushReport(guestId));

        // nanoTime makes the token unique, so a match cannot come from an earlier test.
        String token = "fcm-" + System.nanoTime();
        FirebaseMessaging.putToken(token);
        ReviewAndLinksTest.loginAndEnterRole(act);
        String userId = SdkUserInfo.getInstance().getUserId();
        assertTrue(TestGame.waitFor(() -> pushReport(userId) != null, 5000));
        assertEquals(token, pushReport(userId).params.get("push_token"));
        // The report pairs the token with the Firebase installation id, sent as push_id.
        String installationId = FirebaseInstallations.getInstance().getId().getResult();
        assertFalse(installationId.isEmpty());
        assertEquals(installationId, pushReport(userId).params.get("push_id"));
    }

    @Test
    public void roleEventsReachThinkingDataAndTheRoleCrashlytics() throws Exception {
        AppActivity act = TestGame.start();
        String entered = ReviewAndLinksTest.loginAndEnterRole(act);
        String userId = SdkUserInfo.getInstance().getUserId();
        // A new player's registration is tracked under that player's id.
        assertEquals(userId, tracked("account_register", "user_id", userId).accountId);
        // Crashlytics gets the player as its user id and the entered role as the custom key
        // role_id.
        assertEquals(userId, FirebaseCrashlytics.getInstance().getTestUserId());
        assertEquals(entered, FirebaseCrashlytics.getInstance().getTestCustomKey("role_id"));

        String role = "r" + System.nanoTime();
        // Data type 1 with a fresh role id leads to a create_role event, found by its role_id.
        UnlockSdk.uploadUserData(1, "{\"server_id\":9,\"server_name\":\"S9\",\"role_id\":\"" + role
                + "\",\"role_name\":\"Mage\",\"role_level\":1}");
        assertTrue(TestGame.waitFor(() -> created(role) != null, 5000));
        ThinkingAnalyticsSDK.Event event = created(role);
        assertEquals(userId, event.accountId);
        assertEquals(userId, event.properties.getString("user_id"));
        assertEquals("9", event.properties.getString("server_id"));
        assertEquals("S9", event.properties.getString("server_name"));
        assertEquals("Mage", event.properties.getString("role_name"));
        assertEquals("1", event.properties.getString("role_level"));

        // A role quit keeps the account: the role entered again is tracked under the same player.
        String role2 = role + "b";
        String data = "{\"server_id\":9,\"server_name\":\"S9\",\"role_id\":\"%s\",\"role_name\":\"Mage\",\"role_level\":1}";
        // Type 4 quits the first role before type 2 enters the second one.
        UnlockSdk.uploadUserData(4, String.format(data, role));
        UnlockSdk.uploadUserData(2, String.format(data, role2));
        assertTrue(TestGame.waitFor(() -> tracked("role_login", "role_id", role2) != null, 5000));
        assertEquals(userId, tracked("role_login", "role_id", role2).accountId);
    }

    private static ThinkingAnalyticsSDK.Event created(String role) {
        return tracked("create_role", "role_id", role);
    }

    private static ThinkingAnalyticsSDK.Event tracked(String name, String key, String value) {
        // optString gives an empty string for a missing key, so events without that key never
        // match a non-empty value.
        return ThinkingAnalyticsSDK.trackedEvents().stream()
                .filter(e -> e.name.equals(name) && value.equals(e.properties.optString(key)))
                .findFirst().orElse(null);
    }
}
