/*
 * A started service that only logs each start request and does nothing else. Binding returns no
 * binder.
 */
package com.welnemex.sdk.component;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.black.tools.log.BlackLog;

/**
 * The SDK's basic service entry (listed in sandbox.ServiceList): not bindable, and it does not
 * ask to be restarted.
 */
public class BasicService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BlackLog.showLogD("BasicService", "onStartCommand -> " + intent);
        // Returned for every start, whatever the intent, flags or start id.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
