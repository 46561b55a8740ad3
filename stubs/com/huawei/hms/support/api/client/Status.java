// Stand-in for the HMS base API's Status: a status code and, when the user has to act, a
// resolution. Here the resolution screen closes at once: startResolutionForResult hands the
// resolution intent to the activity's onActivityResult (RESULT_OK) on the main looper.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class Status {
    private final int statusCode;
    private final Intent resolution;

    public Status(int statusCode, Intent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public void startResolutionForResult(final Activity activity, final int requestCode) throws IntentSender.SendIntentException {
        if (resolution == null || activity == null) {
            throw new IntentSender.SendIntentException("no resolution to start");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, requestCode, Activity.RESULT_OK, resolution);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot return the resolution result", e);
            }
        });
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", resolution=" + (resolution != null) + "}";
    }
}
