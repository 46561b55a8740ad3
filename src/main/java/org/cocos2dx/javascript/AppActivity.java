/*
 * Wires the Cocos2d-x game activity to the SDK. onCreate starts the SDK through UnlockSdk and
 * registers a connectivity receiver. Every lifecycle, result, permission, configuration, focus,
 * touch and key callback is then passed to ThGame. Lifecycle calls reach ThGame after the
 * framework's step, while destroy, touch, back and key-up reach it before.
 */
package org.cocos2dx.javascript;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welnemex.sdk.thgame.ThGame;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's main activity: starts the SDK through UnlockSdk and forwards its lifecycle and input to ThGame.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate before networkRelay is registered, because the relay dereferences it on
     * every broadcast.
     */
    private NetWorkStateReceiver netWorkStateReceiver;
    /** Hands broadcasts on with this activity as the context, which NetWorkStateReceiver casts to AppActivity. */
    private final BroadcastReceiver networkRelay = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            netWorkStateReceiver.onReceive(AppActivity.this, intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnlockSdk.init(this, savedInstanceState);
        netWorkStateReceiver = new NetWorkStateReceiver();
        // CONNECTIVITY_ACTION is a sticky broadcast, so the current network state is normally
        // delivered as soon as the receiver is registered.
        registerReceiver(networkRelay, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Starts the game afresh, as NetWorkStateReceiver asks when the network returns before the SDK is ready. */
    public void restart() {
        // Starts a new AppActivity and finishes this one. This instance's onDestroy then
        // unregisters the relay and tells ThGame, and the new instance runs onCreate and
        // UnlockSdk.init again.
        startActivity(new Intent(this, AppActivity.class));
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook calls super first and ThGame second, so the SDK runs after the
        // framework has moved the activity to the new state.
        ThGame.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ThGame.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ThGame.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ThGame.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ThGame.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registerReceiver from onCreate before ThGame and super are told. A receiver
        // left registered would keep this destroyed activity reachable.
        unregisterReceiver(networkRelay);
        ThGame.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ThGame.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens the SDK started for a result come back here and are passed to ThGame
        // unchanged.
        ThGame.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ThGame.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ThGame.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ThGame.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ThGame sees every touch first, but nothing it does stops the event: the normal dispatch
        // always runs and decides the return value.
        ThGame.getInstance().dispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // ThGame is told before the framework's own back handling runs.
        ThGame.getInstance().onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // ThGame can consume the key release. When it returns true the superclass never sees the
        // event; otherwise the default handling decides.
        return ThGame.getInstance().onKeyUp(this, keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ThGame.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        ThGame.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }
}
