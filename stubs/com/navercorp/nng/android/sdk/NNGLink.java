// Stand-in for the Naver game lounge SDK: no lounge screen. startHome opens, in the browser, the
// home page of the lounge whose id initModule was given (nothing before initModule).
package com.navercorp.nng.android.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class NNGLink {

    private static volatile String loungeId;

    public static void initModule(Activity activity, String loungeId, String clientId, String clientSecret) {
        // Keeps only the lounge id; the activity, client id and secret are ignored.
        NNGLink.loungeId = loungeId;
    }

    public static void startHome(Activity activity) {
        if (loungeId != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.naver.com/lounge/" + loungeId + "/home")));
        }
    }
}
