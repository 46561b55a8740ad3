// Stand-in for the Facebook app-events logger: events are accepted and recorded nowhere.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Application application) {
    }

    public static void onContextStop() {
    }

    /**
     * Drops the event here; the SDK's logger queues it for upload.
     */
    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
    }
}
