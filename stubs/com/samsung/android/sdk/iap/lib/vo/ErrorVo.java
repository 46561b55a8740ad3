// Stand-in for the Samsung IAP library's ErrorVo: an error code (0 = none) and its text.
package com.samsung.android.sdk.iap.lib.vo;

public class ErrorVo {
    private final int errorCode;
    private final String extraString;

    public ErrorVo(int errorCode, String extraString) {
        this.errorCode = errorCode;
        this.extraString = extraString;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getExtraString() {
        return extraString;
    }
}
