/*
 * Relays WeChat callbacks into ThGame. Each intent is passed on together with this activity as the
 * IWXAPIEventHandler, and the requests and answers that arrive at onReq and onResp are forwarded
 * to ThGame as well.
 */
package com.welnemex.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.welnemex.sdk.thgame.ThGame;

/**
 * The game's WeChat entry activity (<package>.wxapi.WXEntryActivity): WeChat starts it with its
 * answers. It hands each intent and each request or answer to the SDK through ThGame's WeChat
 * hooks, and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThGame.getInstance().WXAPIEventOnCreate(this, savedInstanceState, this);
        // The activity has no layout of its own and finishes as soon as the intent has been handed
        // over.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newer WeChat intent rather than the one that
        // first created the activity.
        setIntent(intent);
        ThGame.getInstance().WXAPIEventOnNewIntent(this, intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        ThGame.getInstance().WXAPIEventOnReq(this, req);
    }

    @Override
    public void onResp(BaseResp resp) {
        ThGame.getInstance().WXAPIEventOnResp(this, resp);
    }
}
