/*
 * Broadcast receiver that classifies connectivity as 0 for none, 1 for Wi-Fi or 2 for mobile. It
 * shows a toast when there is no connection and passes the state to UnlockSdk on the Cocos GL
 * thread. While UnlockSdk reports the SDK as not initialised, a change from no connection to any
 * connection restarts the activity. The receiving context must be an AppActivity, or the cast
 * fails.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

public class NetWorkStateReceiver extends BroadcastReceiver {
    private int _networkState = 0;
    /**
     * Starting at 1 means the first connected broadcast never restarts. A restart needs an earlier
     * broadcast that saw no network.
     */
    private int _oldNetworkState = 1;
    @Override
    public void onReceive(Context context, Intent intent) {
        // Reset on every broadcast, so a stale state never survives when nothing is connected.
        _networkState = 0;
        ConnectivityManager mConnection = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            android.net.NetworkInfo wifiInfo = mConnection.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            android.net.NetworkInfo mobileInfo = mConnection.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (wifiInfo.isConnected()) {
                _networkState = 1;
            } else if (mobileInfo != null && mobileInfo.isConnected()) {
                _networkState = 2;
            }
        }
        else {
            Network[] networks = mConnection.getAllNetworks();
            NetworkInfo networkInfo;
            // The first connected Wi-Fi or mobile network in getAllNetworks order decides, so
            // Wi-Fi is not preferred if a mobile network comes first. Other connected types are
            // skipped, which leaves 0.
            for (Network mNetwork : networks) {
                networkInfo = mConnection.getNetworkInfo(mNetwork);
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        _networkState = 1;
                        break;
                    }
                    else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        _networkState = 2;
                        break;
                    }
                }
            }
        }
        Log.d("BLACK8_SDK_INFO", "networkState: " + _networkState + " oldNetworkState: " + _oldNetworkState);
        if (_networkState == 0) {
            Toast.makeText(context, "无网络连接,请确认wifi或者移动数据网络连接是否正确！",
                    Toast.LENGTH_LONG).show();
        }
        final AppActivity activity = (AppActivity)context;
        // The runnable reads the _networkState field when it runs on the GL thread, not when it is
        // posted.
        activity.runOnGLThread(new Runnable() {
            public void run() {
                UnlockSdk.setNetworkState(_networkState);
            }
        });
        if (!UnlockSdk.isInitSdk()) {
            // Example: the previous broadcast saw 0 and this one sees 1 or 2, so the game
            // restarts. Going from 1 to 2 does not restart.
            if (_oldNetworkState == 0 && _networkState > 0) {
                activity.restart();
                Log.d("BLACK8_SDK_INFO", "sdk未初始化,重启游戏");
            }
            // Updated only while the SDK is uninitialised, and only after the comparison, so the
            // check always uses the prior broadcast's state.
            _oldNetworkState = _networkState;
        }
    }
}
