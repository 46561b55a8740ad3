// Stand-in for Login with Amazon's RequestContext: holds the AuthorizeListeners that hear the
// outcome of an authorize request; outcomes reach them on the main looper as they come.
package com.amazon.identity.auth.device.api.workflow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class RequestContext {
    private final List<AuthorizeListener> listeners = new ArrayList<>();

    private RequestContext() {
    }

    public static RequestContext create(Context context) {
        // The context is ignored, so every call gives a fresh context with no listeners.
        return new RequestContext();
    }

    public synchronized void registerListener(AuthorizeListener listener) {
        listeners.add(listener);
    }

    public synchronized boolean unregisterListener(AuthorizeListener listener) {
        return listeners.remove(listener);
    }

    /** Outcomes are handed over as they come, so nothing waits for the activity to resume. */
    public void onResume() {
    }

    /** Stand-in plumbing for AuthorizationManager: hands an outcome to each registered listener. */
    public void deliver(final Consumer<AuthorizeListener> outcome) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<AuthorizeListener> current;
            synchronized (this) {
                current = new ArrayList<>(listeners);
            }
            for (AuthorizeListener listener : current) {
                outcome.accept(listener);
            }
        });
    }
}
