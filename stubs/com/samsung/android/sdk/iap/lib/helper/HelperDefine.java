// Stand-in for the Samsung IAP library's HelperDefine: the operation mode the project sets.
package com.samsung.android.sdk.iap.lib.helper;

public final class HelperDefine {
    public enum OperationMode {
        /**
         * Only the production mode; Samsung's library also has test modes.
         */
        OPERATION_MODE_PRODUCTION
    }

    private HelperDefine() {
    }
}
