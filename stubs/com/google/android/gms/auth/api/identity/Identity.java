// Stand-in for the Google Identity (One Tap) entry point.
package com.google.android.gms.auth.api.identity;

import android.app.Activity;

public class Identity {

    public static SignInClient getSignInClient(Activity activity) {
        return new SignInClient(activity);
    }
}
