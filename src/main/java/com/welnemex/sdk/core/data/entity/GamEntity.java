/*
 * Holds the requests to the GAM host and the parsing of their answers. GetConfigRequest reads the
 * user, token, server and role from the SdkUserInfo and GameRoleInfo singletons when its
 * parameters are built, and other requests in this package extend it to start from the same
 * parameters. RewardReceiveRequest adds the event to claim. Both responses share parseEventList:
 * GetConfigResponse writes straight into the GamInfo singleton while parsing, whereas
 * RewardReceiveResponse keeps its list until refreshEventList is called.
 */
package com.welnemex.sdk.core.data.entity;

import android.content.Context;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.data.info.GamInfo;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * GAM assistant (gam host): the role's GAM config (invite binding state and reward events) and
 * claiming an event's reward.
 */
public class GamEntity {
    /**
     * JSON keys shared by the config answer, the reward answer and the reward request parameters.
     */
    private static final String _INVITE_STATE = "invite_state";
    private static final String _INVITED_CODE = "invited_code";
    private static final String _EVENT_LIST = "event_list";
    private static final String _EVENT_ID = "event_id";
    private static final String _EVENT_TYPE = "event_type";
    private static final String _EVENT_STATE = "event_state";
    private static final String _EVENT_GIFT_CODE = "event_gift_code";

    /** Events of an answer's "event_list"; null when the answer has none. */
    private static ArrayList<GamInfo.EventItem> parseEventList(JSONObject dataJSON) {
        JSONArray array = dataJSON.optJSONArray(_EVENT_LIST);
        // A missing array gives null, while an empty one gives an empty list; refreshEventList
        // checks for null to decide whether to touch GamInfo.
        if (array == null) {
            return null;
        }
        ArrayList<GamInfo.EventItem> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            if (item != null) {
                // Missing fields fall back to "" for text and 0 for the state.
                list.add(new GamInfo.EventItem(
                        item.optString(_EVENT_ID, ""),
                        item.optString(_EVENT_TYPE, ""),
                        item.optInt(_EVENT_STATE, 0),
                        item.optString(_EVENT_GIFT_CODE, "")));
            }
        }
        return list;
    }

    /**
     * GAM config of the current role. Carries the user and role, so requests extending it start
     * from the same parameters.
     */
    public static class GetConfigRequest extends BaseEntity.Request {

        public GetConfigRequest(Context context) {
            super(context);
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            // Values are read from the singletons each time the parameters are built, so a request
            // built after a role change carries the new role.
            RequestParamsMap params = super.buildRequestParams();
            params.put("user_id", SdkUserInfo.getInstance().getUserId());
            params.put("token", SdkUserInfo.getInstance().getUserToken());
            params.put("game_name", GameRoleInfo.getInstance().getGameName());
            params.put("server_id", GameRoleInfo.getInstance().getServerId());
            params.put("server_name", GameRoleInfo.getInstance().getServerName());
            params.put("role_id", GameRoleInfo.getInstance().getRoleId());
            params.put("role_name", GameRoleInfo.getInstance().getRoleName());
            params.put("role_level", GameRoleInfo.getInstance().getRoleLevel());
            return params;
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getGamHost() + "?method=gam.getConfig";
        }
    }

    /**
     * Parsing stores the invite state and the events in the GamInfo singleton.
     */
    public static class GetConfigResponse extends BaseEntity.Response {

        public GetConfigResponse(String responseStr) {
            super(responseStr);
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // The event list passed here is null when the answer has no event_list.
            GamInfo.getInstance().setGamInfo(
                    dataJSON.optInt(_INVITE_STATE, 0),
                    dataJSON.optString(_INVITED_CODE, ""),
                    parseEventList(dataJSON));
            // invite_code is set separately from the binding state and invited code above, and
            // defaults to "".
            GamInfo.getInstance().setInviteCode(dataJSON.optString("invite_code", ""));
        }
    }

    /**
     * Claims the reward of one GAM event of the given type (e.g. "fivestar").
     */
    public static class RewardReceiveRequest extends GetConfigRequest {
        private final String eventType;
        private final GamInfo.EventItem eventItem;

        public RewardReceiveRequest(Context context, String eventType, GamInfo.EventItem eventItem) {
            super(context);
            this.eventType = eventType;
            this.eventItem = eventItem;
        }

        @Override
        public RequestParamsMap buildRequestParams() {
            RequestParamsMap params = super.buildRequestParams();
            params.put(_EVENT_TYPE, eventType);
            // eventItem must be non-null, or building the parameters throws a
            // NullPointerException.
            params.put(_EVENT_ID, eventItem.eventId);
            return params;
        }

        @Override
        public String getRequestUrl() {
            return IConfig.getGamHost() + "?method=gam.rewardReceive";
        }
    }

    /**
     * The answer carries the role's events after the claim (with the gift code of the claimed one).
     */
    public static class RewardReceiveResponse extends BaseEntity.Response {
        /**
         * No initializer on purpose. Java runs field initializers after the super constructor
         * returns, so an initializer here would overwrite a list that parseDataJSON had set from
         * within that constructor.
         */
        private ArrayList<GamInfo.EventItem> eventList;

        public RewardReceiveResponse(String responseStr) {
            super(responseStr);
        }

        @Override
        protected void parseDataJSON(JSONObject dataJSON) {
            // Stays null when the answer has no event_list.
            eventList = parseEventList(dataJSON);
        }

        /** Puts the events of this answer into GamInfo; an answer without events changes nothing. */
        public void refreshEventList() {
            // null means the answer carried no event_list, so the current GamInfo list is kept; an
            // empty list would still replace it.
            if (eventList == null) {
                BlackLog.showLogW("GamEntity", "refreshEventList -> no event_list in the answer");
                return;
            }
            GamInfo.getInstance().setEventList(eventList);
        }
    }
}
