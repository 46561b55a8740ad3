/*
 * Fixed ErrorInfo values for failures found on the device side, each pairing a numeric code with
 * an English message. Each is a single static instance built when the class loads and handed to
 * callbacks as is, so every report of a given error carries the same code and text. Within a
 * group, codes run in declaration order without gaps, and a new error takes the next free number
 * in its group.
 */
package com.welnemex.sdk.core.data;

import com.welnemex.sdk.frame.info.ErrorInfo;

/**
 * Errors raised by the SDK itself (not by the server). Codes are grouped by area:
 * 200xx general, 201xx login, 202xx pay, 203xx share, 204xx others. All are positive and below
 * 65536 because some are also used as Activity request codes (ERR_GP_SERVICE_ODD).
 */
public class SdkError {

    // general
    public static final ErrorInfo ERR_RESPONSE_NULL = new ErrorInfo(20001, "Response is empty");
    /**
     * The general group holds 20001 to 20007, for failures not tied to login, pay or share, such
     * as a missing user id or a guest-only action tried by another user type.
     */
    public static final ErrorInfo ERR_TASK_CANCEL = new ErrorInfo(20002, "Task cancelled");
    public static final ErrorInfo ERR_VIEW_UNATTACHED = new ErrorInfo(20003, "View is not attached");
    public static final ErrorInfo ERR_EMPTY_USER_ID = new ErrorInfo(20004, "User id is empty, please login first");
    public static final ErrorInfo ERR_REFUSE_APP_USER_TERMS = new ErrorInfo(20005, "User refused the terms of service");
    public static final ErrorInfo ERR_CLEAR_APP_GUEST_FAILURE = new ErrorInfo(20006, "Failed to clear the guest account");
    public static final ErrorInfo ERR_USER_TYPE_NOT_GUEST = new ErrorInfo(20007, "Current user is not a guest");

    // login
    public static final ErrorInfo ERR_AUTO_LOGIN_TOKEN_INVALID = new ErrorInfo(20101, "Auto login token is invalid");
    /**
     * Login codes 20101 to 20114 are grouped by sign-in route: web login first, then Google
     * including one-tap, then Facebook and the remaining stores.
     */
    public static final ErrorInfo ERR_WEB_LOGIN_LINK_ERROR = new ErrorInfo(20102, "Web login link is invalid");
    public static final ErrorInfo ERR_GP_SERVICE_ODD = new ErrorInfo(20103, "Google Play services are not available");
    public static final ErrorInfo ERR_GP_MISS_FRAME = new ErrorInfo(20104, "Google SDK is missing");
    public static final ErrorInfo ERR_GP_LOGIN_RESULT_NULL = new ErrorInfo(20105, "Google login result is null");
    public static final ErrorInfo ERR_GP_LOGIN_CURRENTLY_IN_PROGRESS = new ErrorInfo(20106, "Google login is already in progress");
    public static final ErrorInfo ERR_GP_ONETAP_LOGIN_FAILE = new ErrorInfo(20107, "Google one tap login failed");
    public static final ErrorInfo ERR_GP_ONETAP_LOGIN_NOT_EXIST = new ErrorInfo(20108, "No Google account for one tap login");
    public static final ErrorInfo ERR_GP_ONETAP_LOGIN_UNKNOWN = new ErrorInfo(20109, "Google one tap login unknown error");
    public static final ErrorInfo ERR_FB_MISS_FRAME = new ErrorInfo(20110, "Facebook SDK is missing");
    public static final ErrorInfo ERR_FB_LOGIN_AUTHORIZED = new ErrorInfo(20111, "Facebook authorization failed");
    public static final ErrorInfo ERR_AMZ_LOGIN = new ErrorInfo(20112, "Amazon login failed");
    public static final ErrorInfo ERR_AMZ_LOGIN_NO_ACCESS_TOKEN = new ErrorInfo(20113, "Amazon login returned no access token");
    public static final ErrorInfo ERR_LOGIN_HMS_FAILE = new ErrorInfo(20114, "Huawei login failed");

    // pay
    public static final ErrorInfo ERR_ROLE_LEVEL_INCONFORMITY = new ErrorInfo(20201, "Role level must be greater than 0");
    /**
     * Pay codes 20201 to 20214. Codes 20206 to 20208 are for a subscription asked of a payment
     * route that cannot sell one, and 20204 is for an order id seen before.
     */
    public static final ErrorInfo ERR_PAY_RESULT_REQUEST_NULL = new ErrorInfo(20202, "Pay result request is null");
    public static final ErrorInfo ERR_PAY_CALLBACK_RESPONSE_FAIL = new ErrorInfo(20203, "Failed to notify the pay result to the server");
    public static final ErrorInfo ERR_PLATFORM_ORDERID_REPEAT_ERROR = new ErrorInfo(20204, "Platform order id is repeated");
    public static final ErrorInfo ERR_GP_PAY_BILLINGCLIENT_NULL = new ErrorInfo(20205, "Google billing client is not ready");
    public static final ErrorInfo ERR_OS_PAY_NOT_SUPPORT_SUBS = new ErrorInfo(20206, "ONE store does not support subscriptions");
    public static final ErrorInfo ERR_AMZ_PAY_NOT_SUPPORT_SUBS = new ErrorInfo(20207, "Amazon does not support subscriptions");
    public static final ErrorInfo ERR_WEB_PAY_NOT_SUPPORT_SUBS = new ErrorInfo(20208, "Web pay does not support subscriptions");
    public static final ErrorInfo ERR_PAY_HMS_CREATE_ORDER = new ErrorInfo(20209, "Huawei failed to create the order");
    public static final ErrorInfo ERR_PAY_HMS_FAILE = new ErrorInfo(20210, "Huawei pay failed");
    public static final ErrorInfo ERR_PAY_HMS_NOT_SUPPORT_AREA = new ErrorInfo(20211, "Huawei pay is not supported in this area");
    public static final ErrorInfo ERR_PAY_HMS_OTHER = new ErrorInfo(20212, "Huawei pay error");
    public static final ErrorInfo ERR_PAY_HMS_OWNED = new ErrorInfo(20213, "Huawei product is already owned");
    public static final ErrorInfo ERR_PAY_SAMSUNG_FAILE = new ErrorInfo(20214, "Samsung pay failed");

    // share
    public static final ErrorInfo ERR_SHARE_TYPE_UNSUPPORT = new ErrorInfo(20301, "Share type is not supported");
    /**
     * Share codes 20301 to 20304: 20301 covers a share type nothing supports, and each of the
     * others covers one platform.
     */
    public static final ErrorInfo ERR_FB_SHARE_TYPE_UNSUPPORT = new ErrorInfo(20302, "Facebook share type is not supported");
    public static final ErrorInfo ERR_TW_SHARE_TYPE_UNSUPPORT = new ErrorInfo(20303, "Twitter share type is not supported");
    public static final ErrorInfo ERR_WX_SHARE_TYPE_UNSUPPORT = new ErrorInfo(20304, "WeChat share type is not supported");

    // others
    public static final ErrorInfo ERR_TRANSLATE_FAILED = new ErrorInfo(20401, "Translate failed");
}
