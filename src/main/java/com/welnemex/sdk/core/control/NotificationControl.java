/*
 * Posts one local notification per call through NotificationManagerCompat. It goes out only when
 * the user has notifications on and, from Android 13, the POST_NOTIFICATIONS permission is
 * granted. On Android 8 and later the shared channel is created before each post, and the
 * notification opens the game's launch activity when one is found. A failed check or a failed post
 * ends in false rather than an exception.
 */
package com.welnemex.sdk.core.control;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.black.tools.log.BlackLog;

/**
 * Local notifications posted for the game. Tapping one opens the game's launch activity.
 */
public class NotificationControl {

    private static final String TAG = "NotificationControl";
    private static final String CHANNEL_ID = "vsdk_local_notification";

    /**
     * @return false when notifications are off or not allowed, or the notification could not be
     * built (for example an invalid small icon).
     */
    public static boolean sendNotification(Context context, int smallIconResId, String title, String messageBody) {
        if (context == null) {
            return false;
        }
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Both checks are needed, because from Android 13 the runtime permission is separate from
        // the user's notification switch.
        if (!manager.areNotificationsEnabled()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)) {
            BlackLog.showLogE(TAG, "sendNotification -> notifications are not allowed");
            return false;
        }
        try {
            // The app's label names the channel that the user sees in system settings.
            CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager system = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Channels exist only from Android 8. Creating one with an existing id adds no
                // second channel, so this can run on every call.
                system.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(smallIconResId)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                    .setAutoCancel(true);
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // Without a launch intent the notification is still posted, but it has no tap action.
            if (launch != null) {
                // SINGLE_TOP reuses the launch activity when it is already on top instead of
                // stacking another.
                launch.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            }
            // The id comes from the clock, masked to a non-negative int, so each call gets a new
            // notification. Two calls in the same millisecond share an id, and the later one
            // replaces the earlier.
            int id = (int) (System.currentTimeMillis() & 0x7FFFFFFF);
            manager.notify(id, builder.build());
            return true;
        } catch (SecurityException | IllegalArgumentException e) {
            BlackLog.showLogE(TAG, "sendNotification -> " + e);
            return false;
        }
    }
}
