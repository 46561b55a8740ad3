/*
 * Builds the request objects that report game-role activity to the server, one nested class per
 * kind of report. Each request extends a log-request base from ReportLogEntity and calls
 * super.buildRequestParams() first, so the base map comes first and its own keys are added on top.
 * getRequestUrl picks the endpoint from ApiUrls. Several requests read shared singletons when
 * their params are built, not when they are constructed: GameRoleInfo for the open server time and
 * SdkUserInfo for the user id.
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;

import com.welnemex.sdk.core.config.ApiUrls;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Serves only as a namespace: it has no fields or methods of its own, and each nested request is a
 * static class built directly with a Context.
 */
public class GameRoleEntity {

    /**
     * Reports a pay-card task for a role, adding role, server and prop values as plain strings on
     * top of the base log parameters.
     */
    public static class RolePayCardTaskRequest extends ReportLogEntity.LogRequest {
        /**
         * These fields are set once in the constructor and sent unchanged, so null or empty values
         * are put into the map as given.
         */
        private String mGameName;
        private String mServerId;
        private String mServerName;
        private String mRoleId;
        private String mRoleName;
        private String mRoleLevel;
        private String mPropId;
        private String mPropName;
        private String mRoleCreateTime;

        /**
         * Every argument after the Context is a String, so swapping propId, propName or
         * roleCreateTime at a call site still compiles and only shows up as wrong values under the
         * wrong keys.
         */
        public RolePayCardTaskRequest(Context context, String gameName, String serverId, String serverName,
                                      String roleId, String roleName, String roleLevel,
                                      String propId, String propName, String roleCreateTime) {
            super(context);
            mPropId = propId;
            mRoleCreateTime = roleCreateTime;
            mPropName = propName;
            mGameName = gameName;
            mServerId = serverId;
            mServerName = serverName;
            mRoleId = roleId;
            mRoleName = roleName;
            mRoleLevel = roleLevel;
        }

        @Override
        public BaseEntity.Request.RequestParamsMap buildRequestParams() {
            // Starting from the parent map keeps whatever the base log request supplies, with
            // these keys added to it.
            BaseEntity.Request.RequestParamsMap params = super.buildRequestParams();
            params.put("prop_id", mPropId);
            params.put("prop_name", mPropName);
            params.put("role_create_time", mRoleCreateTime);
            params.put("game_name", mGameName);
            params.put("server_id", mServerId);
            params.put("server_name", mServerName);
            params.put("role_id", mRoleId);
            params.put("role_name", mRoleName);
            params.put("role_level", mRoleLevel);
            // Read from the GameRoleInfo singleton at build time, so the value sent is whatever
            // that singleton holds when the params are built, not when the request was created.
            params.put("open_server_time", GameRoleInfo.getInstance().getOpenServerTime());
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getRolePayCardTaskLogUrl();
        }
    }

    /**
     * Reports a VIP task for a role, taking vipLevel last and sending it as vip_level beside the
     * usual role and server keys.
     */
    public static class RoleVipTaskRequest extends ReportLogEntity.LogRequest {
        private String mGameName;
        private String mServerId;
        private String mServerName;
        private String mRoleId;
        private String mRoleName;
        private String mRoleLevel;
        private String mVipLevel;
        private String mRoleCreateTime;

        /**
         * roleCreateTime comes before vipLevel here, which is the reverse of the order the two
         * values are stored and sent in.
         */
        public RoleVipTaskRequest(Context context, String gameName, String serverId, String serverName,
                                  String roleId, String roleName, String roleLevel,
                                  String roleCreateTime, String vipLevel) {
            super(context);
            mRoleCreateTime = roleCreateTime;
            mVipLevel = vipLevel;
            mGameName = gameName;
            mServerId = serverId;
            mServerName = serverName;
            mRoleId = roleId;
            mRoleName = roleName;
            mRoleLevel = roleLevel;
        }

        @Override
        public BaseEntity.Request.RequestParamsMap buildRequestParams() {
            BaseEntity.Request.RequestParamsMap params = super.buildRequestParams();
            params.put("role_create_time", mRoleCreateTime);
            params.put("vip_level", mVipLevel);
            params.put("game_name", mGameName);
            params.put("server_id", mServerId);
            params.put("server_name", mServerName);
            params.put("role_id", mRoleId);
            params.put("role_name", mRoleName);
            params.put("role_level", mRoleLevel);
            // As with the pay-card request, open_server_time comes from the GameRoleInfo singleton
            // rather than from the caller.
            params.put("open_server_time", GameRoleInfo.getInstance().getOpenServerTime());
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getRoleVipTaskLogUrl();
        }
    }

    /**
     * Carries exactly the same fields and parameter keys as RoleVipTaskRequest. Only the endpoint
     * returned by getRequestUrl differs.
     */
    public static class RoleClickVipTaskRequest extends ReportLogEntity.LogRequest {
        private String mGameName;
        private String mServerId;
        private String mServerName;
        private String mRoleId;
        private String mRoleName;
        private String mRoleLevel;
        private String mVipLevel;
        private String mRoleCreateTime;

        public RoleClickVipTaskRequest(Context context, String gameName, String serverId, String serverName,
                                       String roleId, String roleName, String roleLevel,
                                       String roleCreateTime, String vipLevel) {
            super(context);
            mRoleCreateTime = roleCreateTime;
            mVipLevel = vipLevel;
            mGameName = gameName;
            mServerId = serverId;
            mServerName = serverName;
            mRoleId = roleId;
            mRoleName = roleName;
            mRoleLevel = roleLevel;
        }

        @Override
        public BaseEntity.Request.RequestParamsMap buildRequestParams() {
            BaseEntity.Request.RequestParamsMap params = super.buildRequestParams();
            params.put("role_create_time", mRoleCreateTime);
            params.put("vip_level", mVipLevel);
            params.put("game_name", mGameName);
            params.put("server_id", mServerId);
            params.put("server_name", mServerName);
            params.put("role_id", mRoleId);
            params.put("role_name", mRoleName);
            params.put("role_level", mRoleLevel);
            params.put("open_server_time", GameRoleInfo.getInstance().getOpenServerTime());
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getRoleClickVipTaskLogUrl();
        }
    }

    /**
     * Reports a change in a role's diamonds. Unlike the task requests, the caller supplies
     * open_server_time, and the user id is added from the SDK session.
     */
    public static class RoleDiamondChangeRequest extends ReportLogEntity.LogRequest {
        private String mGameName;
        private String mOpenServerTime;
        private String mEventId;
        private String mEventName;
        private String mItemId;
        private String mItemName;
        private String mDiamondAmount;
        private String mChangeType;
        private String mChangeRecordId;
        private String mServerId;
        private String mServerName;
        private String mRoleId;
        private String mRoleName;

        /**
         * Parameter names match the wire keys, while some fields use other names: prop_id is
         * stored in mItemId and sent as prop_id, and diamond_order_sn is stored in mChangeRecordId
         * and sent as diamond_order_sn.
         */
        public RoleDiamondChangeRequest(Context context, String game_name, String open_server_time,
                                        String event_id, String event_name, String prop_id, String prop_name,
                                        String diamond_amount, String change_type, String diamond_order_sn,
                                        String server_id, String server_name, String role_id, String role_name) {
            super(context);
            mGameName = game_name;
            mOpenServerTime = open_server_time;
            mEventId = event_id;
            mEventName = event_name;
            mItemId = prop_id;
            mItemName = prop_name;
            mDiamondAmount = diamond_amount;
            mChangeType = change_type;
            mChangeRecordId = diamond_order_sn;
            mServerId = server_id;
            mServerName = server_name;
            mRoleId = role_id;
            mRoleName = role_name;
        }

        @Override
        public BaseEntity.Request.RequestParamsMap buildRequestParams() {
            BaseEntity.Request.RequestParamsMap params = super.buildRequestParams();
            params.put("game_name", mGameName);
            // Sent from the constructor argument, not from GameRoleInfo, so this request can carry
            // a different open server time from the other requests in this file.
            params.put("open_server_time", mOpenServerTime);
            params.put("event_id", mEventId);
            params.put("event_name", mEventName);
            params.put("prop_id", mItemId);
            params.put("prop_name", mItemName);
            params.put("diamond_amount", mDiamondAmount);
            params.put("change_type", mChangeType);
            params.put("diamond_order_sn", mChangeRecordId);
            params.put("server_id", mServerId);
            params.put("server_name", mServerName);
            params.put("role_id", mRoleId);
            params.put("role_name", mRoleName);
            // Looked up from the SdkUserInfo singleton when the params are built, so it reflects
            // the user at that moment.
            params.put("user_id", SdkUserInfo.getInstance().getUserId());
            return params;
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getRoleDiamondLogUrl();
        }
    }

    /**
     * Adds no fields of its own: the override only delegates, so every parameter comes from
     * LogRoleRequest and only the endpoint is specific.
     */
    public static class RoleOnlineRequest extends ReportLogEntity.LogRoleRequest {

        public RoleOnlineRequest(Context context) {
            super(context);
        }

        @Override
        public BaseEntity.Request.RequestParamsMap buildRequestParams() {
            return super.buildRequestParams();
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getAndroidOnlineLogUrl();
        }
    }

    /**
     * Like RoleOnlineRequest, it sends only the LogRoleRequest parameters. It targets the URL from
     * ApiUrls.getGuibinConfigUrl.
     */
    public static class RoleVipRequest extends ReportLogEntity.LogRoleRequest {
        public RoleVipRequest(Context context) {
            super(context);
        }

        @Override
        public BaseEntity.Request.RequestParamsMap buildRequestParams() {
            return super.buildRequestParams();
        }

        @Override
        public String getRequestUrl() {
            return ApiUrls.getGuibinConfigUrl();
        }
    }

    /**
     * Reports a role lifecycle event. The one type string is used twice, as the type parameter and
     * as the end of the request URL, so the two always agree.
     */
    public static class RoleEventRequest extends ReportLogEntity.LogRoleRequest {
        /**
         * Protected, so subclasses can read or replace the event type. A change then alters both
         * the type parameter and the URL.
         */
        protected String mReportType;

        public RoleEventRequest(Context context, String type) {
            super(context);
            mReportType = type;
        }

        @Override
        public BaseEntity.Request.RequestParamsMap buildRequestParams() {
            BaseEntity.Request.RequestParamsMap params = super.buildRequestParams();
            params.put("type", mReportType);
            return params;
        }

        /**
         * No separator is inserted, so with type "enter" the URL is the user base URL followed
         * directly by "enter". Any slash must already end the value from getUserBaseUrl.
         */
        @Override
        public String getRequestUrl() {
            // The event type is appended as the last path segment
            return ApiUrls.getUserBaseUrl() + mReportType;
        }

        /**
         * SOURCE retention means this annotation is dropped at compile time. Its String members
         * are implicitly public static final constants whose values are the strings passed as
         * type.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface RoleEventType {
            String ENTER = "enter";
            String SELECT = "select";
            String CREATE = "create";
            String QUIT = "quit";
            String LEVELUP = "levelup";
            String COMPLETENEWBIE = "completenewbie";
            /**
             * The value sent is "completealldaily", not the constant's name, and that value is
             * what becomes the URL suffix.
             */
            String COMPLETEALLDAILYTASK = "completealldaily";
            String JOINGAMEGUILD = "joingameguild";
        }
    }
}
