// Stand-in for Twitter's sign-in screen: no Twitter account UI. It signs in only the account a test
// put in with putAccount and returns its token and secret; without one it returns cancelled.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class OAuthActivity extends Activity {

    static final String EXTRA_TOKEN = "tk";
    static final String EXTRA_TOKEN_SECRET = "ts";

    private static volatile String[] account;

    /** The account the sign-in screen signs in (null token: it is cancelled). */
    public static void putAccount(String token, String secret) {
        account = token == null ? null : new String[]{token, secret};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] signedIn = account;
        if (signedIn != null) {
            // Only token and secret are returned; the SDK's sign-in also returns the screen name
            // and user id.
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_TOKEN, signedIn[0]).putExtra(EXTRA_TOKEN_SECRET, signedIn[1]));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
