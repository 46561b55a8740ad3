/*
 * Exposes a lazily created singleton subclass of ISDK whose Application and WeChat entry-activity
 * hooks pass straight through to the ISDK implementations. It also re-declares ISDK's nested
 * interfaces, so game code can name them through ThGame. getInstance swaps in a new instance
 * whenever the inherited ICORE is null, not only when no instance exists yet.
 */
package com.welnemex.sdk.thgame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.welnemex.sdk.frame.ISDK;

public class ThGame extends ISDK {

    /**
     * Private, so instances come only from getInstance.
     */
    private ThGame() {}

    private static ThGame instance = null;
    public static ThGame getInstance() {
        // The outer check skips locking on the usual path. The inner check stops two threads that
        // both failed the outer check from each building an instance. While ICORE stays null, each
        // call builds a new ThGame and replaces the cached one.
        if (instance == null || ICORE == null) {
            synchronized (ThGame.class) {
                if (instance == null || ICORE == null) {
                    instance = new ThGame();
                }
            }
        }
        return instance;
    }

    // 重写Application子类的onCreate回调函数
    @Override
    protected void applicationOnCreate(Application application) {
        // Protected, so it is reachable from ThGameApplication in the same package, which calls it
        // once in the main process.
        super.applicationOnCreate(application);
    }

    // WeChat's hooks, public for the game's WXEntryActivity (outside the frame package)
    @Override
    public void WXAPIEventOnCreate(Activity activity, Bundle savedInstanceState, IWXAPIEventHandler handler) {
        super.WXAPIEventOnCreate(activity, savedInstanceState, handler);
    }

    /**
     * Like the other WeChat hooks, this only forwards its arguments to the ISDK implementation
     * unchanged.
     */
    @Override
    public void WXAPIEventOnNewIntent(Activity activity, Intent intent, IWXAPIEventHandler handler) {
        super.WXAPIEventOnNewIntent(activity, intent, handler);
    }

    @Override
    public void WXAPIEventOnReq(Activity activity, BaseReq req) {
        super.WXAPIEventOnReq(activity, req);
    }

    @Override
    public void WXAPIEventOnResp(Activity activity, BaseResp resp) {
        super.WXAPIEventOnResp(activity, resp);
    }

    /**
     * These interfaces add no members. They only alias the ISDK types, and Callback2 and Callback
     * keep their type parameters.
     */
    public interface ProductType extends ISDK.ProductType{}
    public interface WXShareSceneType extends ISDK.WXShareSceneType{}
    public interface FBShareSceneType extends ISDK.FBShareSceneType{}
    public interface LoginType extends ISDK.LoginType{}
    public interface PayType extends ISDK.PayType{}
    public interface UserDataField extends ISDK.UserDataField{}
    public interface RoleDataField extends ISDK.RoleDataField{}
    public interface PayDataField extends ISDK.PayDataField{}
    public interface SplashListener extends ISDK.SplashListener{}
    public interface RecordListener extends ISDK.RecordListener{}
    public interface InitListener extends ISDK.InitListener{}
    public interface ExitGameCallback extends ISDK.ExitGameCallback{}
    public interface Callback2<T1, T2> extends ISDK.Callback2<T1, T2>{}
    public interface Callback<T> extends ISDK.Callback<T>{}
    public interface AdsListener extends ISDK.AdsListener{}
}
