/*
 * Checks the JS side of the SDK: UnlockSdk calls coming from JS and the strings the SDK sends back
 * through Cocos2dxJavascriptJavaBridge, whose list of evaluated strings grows across the whole
 * run. Each test records the list size before acting and compares only what came after, through
 * sentSince. Bridge work and connectivity broadcasts are queued on the main looper, so idle() must
 * run before the list is read. The network tests replace the ConnectivityManager's networks with
 * setNetworks and broadcast CONNECTIVITY_ACTION, then check the state codes sent to JS and, before
 * init, whether the game restarts.
 */
package com.welnemex.sdk.jobs.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.welnemex.sdk.TestGame;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.NetWorkStateReceiver;
import org.cocos2dx.javascript.UnlockSdk;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** The JS bridge UnlockSdk, and the NetWorkStateReceiver registered by AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * Maps SDK event keys to the JS names that the SDK passes to jsb.__CALLGAME; the expected
     * strings below use these names.
     */
    private static final String EVENTS = "{\"initSucceed\":\"EVT.init\",\"setNotchScreenHeight\":\"EVT.notch\","
            + "\"networkChange\":\"EVT.net\",\"loginSucceed\":\"EVT.login\",\"loginFailed\":\"EVT.loginFail\"}";

    /** The JS strings sent after the given count. */
    private static List<String> sentSince(int from) {
        // subList returns a view of the live list starting at the recorded size, so earlier
        // strings are left out.
        List<String> all = Cocos2dxJavascriptJavaBridge.getEvaluatedStrings();
        return all.subList(from, all.size());
    }

    /** Runs what is queued on the main looper (broadcasts, and the GL-thread work of the engine stand-in). */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Removes all networks and adds one connected network per given type; calling it with no types
     * leaves the device offline.
     */
    private static void setNetworks(Context context, int... types) {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        cm.clearAllNetworks();
        // Ids counting up from 100 give each added network a distinct id.
        int id = 100;
        for (int type : types) {
            cm.addNetwork(ShadowNetwork.newInstance(id++), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    type, 0, true, NetworkInfo.State.CONNECTED));
        }
    }

    // The game starts, JS hands its event table to initSdk and reads the SDK info.
    @Test
    public void gameStartsTheSdkAndJsGetsItsEvents() throws Exception {
        int from = Cocos2dxJavascriptJavaBridge.getEvaluatedStrings().size();
        TestGame.start();
        // Starting the game alone already sends the init-succeeded call to JS.
        assertTrue(sentSince(from).contains("jsb.__SDKINITSUCCEED()"));

        // The notch height is set before initSdk, and initSdk then sends it first, followed by the
        // init event, as the next assertion expects.
        UnlockSdk.setNotchScreenHeight(88);
        int before = Cocos2dxJavascriptJavaBridge.getEvaluatedStrings().size();
        assertEquals(1, UnlockSdk.initSdk(EVENTS));
        idle();
        assertEquals(List.of("jsb.__CALLGAME(EVT.notch, '88')", "jsb.__CALLGAME(EVT.init, '')"), sentSince(before));

        JSONObject info = new JSONObject(UnlockSdk.getSdkInfo());
        assertEquals(1, info.getInt("sdkType"));   // SDK_TYPE meta-data of the manifest
        assertTrue(info.getBoolean("isInitSdk"));
    }

    // Rules: nothing goes to JS before init; empty or absent event names are skipped.
    @Test
    public void bridgeBeforeInitAndUnnamedEventsSendNothing() {
        UnlockSdk.mainActive = null;   // as before AppActivity has run
        int from = Cocos2dxJavascriptJavaBridge.getEvaluatedStrings().size();
        // initSdk returns 1 even when there is no activity yet, although nothing is sent.
        assertEquals(1, UnlockSdk.initSdk(EVENTS));
        UnlockSdk.login();
        UnlockSdk.setNetworkState(1);
        idle();
        assertEquals(List.of(), sentSince(from));

        TestGame.start();
        int before = Cocos2dxJavascriptJavaBridge.getEvaluatedStrings().size();
        // The notch event has an empty name, so only the init event goes out.
        UnlockSdk.initSdk("{\"initSucceed\":\"EVT.init\",\"setNotchScreenHeight\":\"\"}");
        UnlockSdk.setNetworkState(2);   // no networkChange name given
        idle();
        assertEquals(List.of("jsb.__CALLGAME(EVT.init, '')"), sentSince(before));
    }

    // AppActivity's receiver relays Wi-Fi / mobile / none to JS, with a toast when offline.
    @Test
    public void networkChangesReachJs() {
        AppActivity activity = TestGame.start();
        UnlockSdk.initSdk(EVENTS);
        idle();

        int from = Cocos2dxJavascriptJavaBridge.getEvaluatedStrings().size();
        // The codes traced below are: mobile and Wi-Fi together give '2', mobile alone '2', Wi-Fi
        // alone '1' and no network '0'.
        setNetworks(activity, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        setNetworks(activity, ConnectivityManager.TYPE_MOBILE);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // Only the first two strings are compared here; the full list is checked after the next
        // two changes.
        assertEquals(List.of("jsb.__CALLGAME(EVT.net, '2')", "jsb.__CALLGAME(EVT.net, '2')"), sentSince(from).subList(0, 2));

        setNetworks(activity, ConnectivityManager.TYPE_WIFI);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        setNetworks(activity);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(List.of("jsb.__CALLGAME(EVT.net, '2')", "jsb.__CALLGAME(EVT.net, '2')",
                "jsb.__CALLGAME(EVT.net, '1')", "jsb.__CALLGAME(EVT.net, '0')"), sentSince(from));
        // Going offline also shows the offline toast.
        assertEquals("无网络连接,请确认wifi或者移动数据网络连接是否正确！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());   // the SDK is ready: no restart
    }

    // Rule: before the SDK is ready, only a return from "no network" restarts the game.
    @Test
    public void networkBackBeforeInitRestartsTheGame() throws Exception {
        AppActivity activity = TestGame.start();
        // Reflection sets the private static init flag to false to simulate an SDK that is not
        // ready; the finally block restores true so later tests see init done.
        Field initFlag = UnlockSdk.class.getDeclaredField("isInitSdk");
        initFlag.setAccessible(true);
        initFlag.set(null, false);
        try {
            // The receiver is created and called directly rather than by broadcast, so its
            // remembered previous state starts fresh.
            NetWorkStateReceiver receiver = new NetWorkStateReceiver();
            setNetworks(activity, ConnectivityManager.TYPE_WIFI);
            receiver.onReceive(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // An online first state triggers no recovery.
            assertFalse(activity.isFinishing());   // first state online: no recovery
            setNetworks(activity);
            receiver.onReceive(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Losing the network before init does not restart the game by itself.
            assertFalse(activity.isFinishing());
            setNetworks(activity, ConnectivityManager.TYPE_MOBILE);
            receiver.onReceive(activity, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            // Coming back online after being offline finishes the activity and starts AppActivity
            // again.
            assertTrue(activity.isFinishing());
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            initFlag.set(null, true);
        }
    }
}
