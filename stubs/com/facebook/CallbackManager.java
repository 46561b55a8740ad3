// Stand-in for the Facebook SDK callback manager: the stand-in login answers without an activity,
// so no activity result is ever Facebook's.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    /**
     * Always false here; the SDK's manager handles results that belong to its own requests.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
