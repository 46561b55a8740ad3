// Stand-in for Facebook deferred app-link data: there is never a deferred link, so the handler
// gets null.
package com.facebook.applinks;

import android.content.Context;

public class AppLinkData {

    private AppLinkData() {
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        // Answers at once with null here; the SDK queries the server first.
        completionHandler.onDeferredAppLinkDataFetched(null);
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
