// Stand-in for the ThinkingData analytics SDK: nothing is sent. One instance per app id; each tracked
// event is kept with its properties and the account id that login set, where a
// test can read them.
package cn.thinkingdata.android;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ThinkingAnalyticsSDK {

    /** A tracked event as the SDK would send it. */
    public static final class Event {
        public final String name;
        public final String accountId;
        public final JSONObject properties;

        Event(String name, String accountId, JSONObject properties) {
            this.name = name;
            this.accountId = accountId;
            this.properties = properties;
        }
    }

    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();
    private static final List<Event> tracked = new CopyOnWriteArrayList<>();

    private volatile String accountId = "";

    private ThinkingAnalyticsSDK() {
    }

    /**
     * Context and serverUrl are ignored in this stub; only appId selects the instance, while the
     * real SDK uses the server URL to upload events.
     */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        ThinkingAnalyticsSDK instance = instances.get(appId);
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK();
            instances.put(appId, instance);
        }
        return instance;
    }

    /** Test hook: the events tracked so far, oldest first. */
    public static List<Event> trackedEvents() {
        return tracked;
    }

    public void login(String loginId) {
        accountId = loginId == null ? "" : loginId;
    }

    /**
     * Events are only kept in memory in this stub; the real SDK uploads them to its server.
     */
    public void track(String eventName, JSONObject properties) {
        tracked.add(new Event(eventName, accountId, properties == null ? new JSONObject() : properties));
    }
}
