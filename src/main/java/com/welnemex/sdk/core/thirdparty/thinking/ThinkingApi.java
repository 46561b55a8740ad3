/*
 * Sends analytics events to ThinkingData through one shared SDK instance that init creates. Each
 * public event method first checks that the ThinkingData classes load and returns silently if they
 * do not. Properties are built as JSON: account events carry only the user id, role events read
 * the current GameRoleInfo and SdkUserInfo, and order events add order fields on top of the role
 * ones. init has to run before any event method, because track uses the instance init assigns.
 */
package com.welnemex.sdk.core.thirdparty.thinking;

import android.app.Application;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.base.BaseThirdPartyApi;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import org.json.JSONException;
import org.json.JSONObject;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

/**
 * ThinkingData analytics events (device, account, role and payment), tracked through the instance
 * of the game's ThinkingData app id and server URL. Role and order events carry the user id and the
 * current role; account register and login set the account id of later events, which a role logout keeps.
 */
public class ThinkingApi extends BaseThirdPartyApi {

    public static final String TAG = "ThinkingApi";

    private static ThinkingApi instance;

    /**
     * Null until init gets past the class check; track calls it for every event.
     */
    private ThinkingAnalyticsSDK thinking;

    private ThinkingApi() {
    }

    /**
     * Created on first call; the second null check inside the lock stops two threads from each
     * building an instance.
     */
    public static ThinkingApi getInstance() {
        if (instance == null) {
            synchronized (ThinkingApi.class) {
                if (instance == null) {
                    instance = new ThinkingApi();
                }
            }
        }
        return instance;
    }

    /**
     * The classes the caller passes are ignored and only ThinkingAnalyticsSDK is checked. A build
     * without it raises NoClassDefFoundError, which is caught and read as not running.
     */
    @Override
    public boolean isClassRun(StackTraceElement caller, Class... classes) {
        try {
            return super.isClassRun(caller, ThinkingAnalyticsSDK.class);
        } catch (NoClassDefFoundError | Exception e) {
            BlackLog.showLogW(TAG, e.toString());
            return false;
        }
    }

    public void init(Application application) {
        super.init();
        // getStackTrace()[2] is the caller of each method, as in the other wrappers.
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) {
            return;
        }
        // The app id and server URL come from GameConfig; sharedInstance hands back the SDK's
        // instance for that app id.
        thinking = ThinkingAnalyticsSDK.sharedInstance(application, GameConfig.getThinkingAppId(),
                GameConfig.getThinkingServerUrl());
    }

    public void deviceActive() {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        track("device_active", new JSONObject());
    }

    public void accountRegister(String userId) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        // login runs before track, so this event already carries the new account id as well as the
        // user_id property.
        thinking.login(userId);
        track("account_register", properties(new JSONObject(), "user_id", userId));
    }

    public void accountLogin(String userId) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        // Each login replaces the account id that later events carry.
        thinking.login(userId);
        track("account_login", properties(new JSONObject(), "user_id", userId));
    }

    public void createRole() {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        track("create_role", roleProperties());
    }

    public void roleLogin() {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        track("role_login", roleProperties());
    }

    public void roleUp() {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        track("role_up", roleProperties());
    }

    public void roleLogout() {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        track("role_logout", roleProperties());
    }

    public void completedGuide() {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        track("completed_guide", roleProperties());
    }

    public void createOrder(String orderId, String moneyType, String money, String productName, String productId) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        track("create_order", orderProperties(orderId, moneyType, money, productName, productId));
    }

    public void payment(String orderId, String moneyType, String money, String productName, String productId) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        track("payment", orderProperties(orderId, moneyType, money, productName, productId));
    }

    public void paymentFail(String orderId, String moneyType, String money, String productName, String productId) {
        if (!isClassRun(Thread.currentThread().getStackTrace()[2])) return;
        track("payment_fail", orderProperties(orderId, moneyType, money, productName, productId));
    }

    /**
     * Logs the event with its properties before passing both to the instance init created.
     */
    private void track(String event, JSONObject properties) {
        BlackLog.showLogD(TAG, "track " + event + " " + properties);
        thinking.track(event, properties);
    }

    /** The user id and the role the game reported last. */
    private static JSONObject roleProperties() {
        GameRoleInfo role = GameRoleInfo.getInstance();
        // Read at call time, so each role event carries whatever role the game reported most
        // recently.
        return properties(new JSONObject(), "user_id", SdkUserInfo.getInstance().getUserId(),
                "server_id", role.getServerId(), "server_name", role.getServerName(),
                "role_id", role.getRoleId(), "role_name", role.getRoleName(), "role_level", role.getRoleLevel());
    }

    private static JSONObject orderProperties(String orderId, String moneyType, String money, String productName,
                                              String productId) {
        // Starts from the role properties and adds five order keys, so create_order, payment and
        // payment_fail carry eleven keys when no value is null.
        return properties(roleProperties(), "order_id", orderId, "money_type", moneyType, "money", money,
                "product_name", productName, "product_id", productId);
    }

    /** Puts the key and value pairs; a null value leaves its key out. */
    private static JSONObject properties(JSONObject object, String... keysAndValues) {
        try {
            // Walks the pairs by index: for k1,v1,k2,v2 it puts at i=0 and i=2. With an odd count,
            // the last key has no value and is skipped because i+1 must stay in range.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                object.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            // A JSONException ends the loop, and the object comes back with the pairs put so far.
            BlackLog.showLogE(TAG, "properties -> " + e);
        }
        return object;
    }
}
