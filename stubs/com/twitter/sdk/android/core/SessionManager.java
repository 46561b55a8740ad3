// Stand-in for the Twitter SDK's session manager: the signed-in session, kept until it is cleared.
package com.twitter.sdk.android.core;

/**
 * Kept in memory only; the Twitter SDK's session manager persists sessions.
 */
public class SessionManager<T> {

    private volatile T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    public void setActiveSession(T session) {
        activeSession = session;
    }

    public void clearActiveSession() {
        activeSession = null;
    }
}
