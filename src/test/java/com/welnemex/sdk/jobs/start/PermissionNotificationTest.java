/*
 * Drives ThGame's permission and notification calls through a Robolectric AppActivity and checks
 * what the user would see and what the callbacks get. Permission tests find the rationale and
 * settings prompts with ShadowDialog, click their buttons by view id, and send the system answer
 * back through onRequestPermissionsResult, either on AppActivity or on the PermissionActivity that
 * the three-argument form starts. Notification tests grant POST_NOTIFICATIONS on the application
 * shadow, then inspect the ShadowNotificationManager and the intents that were started. A grant
 * made on the application shadow stays in force for the rest of that test, so the order of steps
 * inside a test matters.
 */
package com.welnemex.sdk.jobs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.welnemex.sdk.R;
import com.welnemex.sdk.TestGame;
import com.welnemex.sdk.component.PermissionActivity;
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
import org.robolectric.shadows.ShadowNotificationManager;

/** Runtime permission requests, and local notifications and the notification settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionNotificationTest {

    /**
     * Arrays of one element, shaped like the permissions and results arguments of
     * onRequestPermissionsResult, so a single system answer can be fed back by hand.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};

    /**
     * The cast throws ClassCastException if the id belongs to a view that is not a TextView, and
     * the call gives null if the dialog has no view with that id.
     */
    private static TextView text(Dialog dialog, int id) {
        return (TextView) dialog.findViewById(id);
    }

    // A request with a rationale first explains why; "I agree" shows the system request; the grant
    // coming back through AppActivity answers onSuccess.
    @Test
    public void rationaleThenSystemRequestThenGranted() {
        AppActivity activity = TestGame.start();
        TestGame.Result<String> result = new TestGame.Result<>();
        // Arguments in order: activity, request code, permissions, rationale text, the necessary
        // flag (true here) and the callback; code 301 is unique so the request can be identified
        // on the shadow below.
        ThGame.getInstance().requestPermissions(activity, 301, CAMERA, "The camera scans gift codes.", true, result);

        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertEquals("The camera scans gift codes.", text(tips, R.id.layout_tips_content_tv).getText().toString());
        assertEquals("I agree", text(tips, R.id.layout_tips_positive_btn).getText().toString());
        // Clicking the positive button must close the rationale and only then issue the system
        // request, which is why the request is read after the click.
        tips.findViewById(R.id.layout_tips_positive_btn).performClick();
        assertFalse(tips.isShowing());
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(301, asked.requestCode);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The system request alone answers nothing; the callback waits for the result.
        assertFalse(result.answered());

        // The permission is granted on the application before the result arrives, so the app's
        // real permission state agrees with the GRANTED array delivered next.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(301, CAMERA, GRANTED);
        assertTrue(result.success);
    }

    // Rules: a refused necessary request leads to the settings prompt and, refused again after the
    // settings page, to the prompt again; its Cancel ends with onCancel. A refused optional request
    // ends with onError. Granted permissions answer at once, also with no callback; the 3-arg form
    // ignores a null activity and reports denied permissions from its own screen.
    @Test
    public void refusalsSettingsAndTheThreeArgumentForm() {
        AppActivity activity = TestGame.start();
        TestGame.Result<String> necessary = new TestGame.Result<>();
        ThGame.getInstance().requestPermissions(activity, 302, CAMERA, "", true, necessary);
        // With an empty rationale no prompt is shown, so the system request is already on the
        // shadow right after the call.
        assertEquals(302, shadowOf(activity).getLastRequestedPermission().requestCode);   // no rationale: no prompt
        activity.onRequestPermissionsResult(302, CAMERA, DENIED);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertTrue(settings.isShowing());
        settings.findViewById(R.id.layout_tips_positive_btn).performClick();
        // The settings page is started for a result, which is what lets its return trigger the
        // check again.
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, page.getAction());
        assertEquals("package:com.welnemex.sdk", page.getDataString());
        // Returning with RESULT_CANCELED while CAMERA is still not granted must show a fresh
        // prompt, not reuse the old dialog, as the next assert checks.
        shadowOf(activity).receiveResult(page, Activity.RESULT_CANCELED, null);   // back, still refused
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(settings, again);
        assertTrue(again.isShowing());
        assertFalse(necessary.answered());
        // The negative button of the repeated prompt is the only path that ends a refused
        // necessary request with onCancel.
        again.findViewById(R.id.layout_tips_negative_btn).performClick();
        assertTrue(necessary.cancelled);

        TestGame.Result<String> optional = new TestGame.Result<>();
        // The same refusal with the necessary flag false skips the settings prompt and goes
        // straight to onError.
        ThGame.getInstance().requestPermissions(activity, 303, CAMERA, "", false, optional);
        activity.onRequestPermissionsResult(303, CAMERA, DENIED);
        assertEquals(-1012, optional.error.getState());

        // Once CAMERA is granted, both following requests answer during the call itself, with no
        // prompt and no system request, even though they carry a rationale.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        TestGame.Result<String> granted = new TestGame.Result<>();
        ThGame.getInstance().requestPermissions(activity, 304, CAMERA, "why", true, granted);
        assertTrue(granted.success);
        // A null callback with a granted permission must not throw.
        ThGame.getInstance().requestPermissions(activity, 305, CAMERA, "why", true, null);

        // A null activity makes this call do nothing; it is made only to prove that it does not
        // throw.
        ThGame.getInstance().requestPermissions(null, new String[]{Manifest.permission.RECORD_AUDIO}, new TestGame.Result<>());
        TestGame.Result<String> threeArg = new TestGame.Result<>();
        ThGame.getInstance().requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, threeArg);
        Intent screen = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), screen.getComponent().getClassName());
        // Building the screen with the started intent runs its own system request, which is read
        // back from its shadow.
        PermissionActivity permissionActivity = Robolectric.buildActivity(PermissionActivity.class, screen).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(permissionActivity).getLastRequestedPermission();
        // CAMERA was granted earlier in this test, so only RECORD_AUDIO is left to ask; the error
        // message below names just that one.
        assertEquals(1, asked.requestedPermissions.length);   // camera is granted already
        permissionActivity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, DENIED);
        assertEquals("permission denied: android.permission.RECORD_AUDIO", threeArg.error.getMsg());
        assertTrue(permissionActivity.isFinishing());

        // An interrupted request (empty answer) closes the screen as cancelled, not granted.
        TestGame.Result<String> interrupted = new TestGame.Result<>();
        ThGame.getInstance().requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, interrupted);
        ActivityController<PermissionActivity> interruptedScreen = Robolectric.buildActivity(PermissionActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        // Empty permission and result arrays are what the system gives for an interrupted request;
        // the callback must not report success for them.
        interruptedScreen.get().onRequestPermissionsResult(shadowOf(interruptedScreen.get()).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertFalse(interrupted.success);
        // Only destroying the screen reports the interrupted request, as onCancel.
        interruptedScreen.pause().stop().destroy();
        assertTrue(interrupted.cancelled);
    }

    // The game posts a local notification (tap opens the game), sees notifications enabled and
    // opens their settings page.
    @Test
    public void localNotificationAndSettings() {
        AppActivity activity = TestGame.start();
        // POST_NOTIFICATIONS is the runtime permission that Android 13 and later require before a
        // notification may be posted.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ThGame game = ThGame.getInstance();
        assertTrue(game.isOpenedNotification(activity));
        // sendLocalNotification returns true only when the notification was actually posted, which
        // the manager count below confirms.
        assertTrue(game.sendLocalNotification(activity, R.drawable.vsdk_icon_placeholder, "Stamina full", "Come back and play!"));

        ShadowNotificationManager manager = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, manager.size());
        Notification posted = manager.getAllNotifications().get(0);
        assertEquals("Stamina full", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Come back and play!", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent is a PendingIntent; its shadow gives back the intent it wraps, which
        // must target the launcher SplashActivity.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("com.welnemex.sdk.component.SplashActivity", tap.getComponent().getClassName());

        game.openNotificationSetting(activity);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        // The notification settings page is chosen by package through EXTRA_APP_PACKAGE, not by a
        // data URI as the app details page is.
        assertEquals("com.welnemex.sdk", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    // Rules: with notifications turned off, or the Android 13 permission not granted, nothing is posted.
    @Test
    public void noNotificationWhenNotAllowed() {
        AppActivity activity = TestGame.start();
        ThGame game = ThGame.getInstance();
        ShadowNotificationManager manager = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        // At this point POST_NOTIFICATIONS has not been granted, so the send fails before
        // notifications being enabled is even looked at.
        assertFalse(game.sendLocalNotification(activity, R.drawable.vsdk_icon_placeholder, "t", "no permission"));

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // With the permission granted, turning notifications off alone must still block both the
        // check and the send.
        manager.setNotificationsEnabled(false);
        assertFalse(game.isOpenedNotification(activity));
        assertFalse(game.sendLocalNotification(activity, R.drawable.vsdk_icon_placeholder, "t", "turned off"));
        // Neither attempt posted anything.
        assertEquals(0, manager.size());
    }
}
