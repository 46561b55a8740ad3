// Stand-in for the WeChat OpenSDK API and, behind it, the WeChat app. Once the app is registered,
// sendReq answers as WeChat does: it starts the app's <package>.wxapi.WXEntryActivity with the
// response in the intent, and handleIntent reads the response back and hands it to that activity's
// handler. A sign-in is granted only with the auth code of an account a test put in (putAccount), a
// message is sent only when a test allowed the next one (allowShare); else the answer is
// ERR_USER_CANCEL.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A class here, but an interface in the OpenSDK.
 */
public class IWXAPI {

    private static volatile String account;
    private static final AtomicBoolean shareAllowed = new AtomicBoolean();

    private final Context context;
    private volatile String appId;

    IWXAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The auth code WeChat grants the next sign-in (null: it is cancelled). */
    public static void putAccount(String authCode) {
        account = authCode;
    }

    /** Lets the next message be sent. */
    public static void allowShare() {
        shareAllowed.set(true);
    }

    /**
     * Any id is kept and true is always returned, so a later sendReq works with whatever id was
     * given.
     */
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    public boolean sendReq(BaseReq req) {
        BaseResp resp;
        if (appId == null) {
            return false;
        } else if (req instanceof SendAuth.Req) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = account;
            auth.state = ((SendAuth.Req) req).state;
            resp = auth;
            resp.errCode = auth.code != null ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
        } else if (req instanceof SendMessageToWX.Req) {
            resp = new SendMessageToWX.Resp();
            resp.errCode = shareAllowed.getAndSet(false) ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
        } else {
            return false;
        }
        resp.transaction = req.transaction;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String pkg = context.getPackageName();
        context.startActivity(new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
                .putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /**
     * Only responses are read back; an intent that carries a request from WeChat, which the
     * OpenSDK hands to onReq, gives false here and onReq is never called.
     */
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        Bundle bundle = intent == null ? null : intent.getExtras();
        if (bundle == null) {
            return false;
        }
        BaseResp resp;
        switch (bundle.getInt(ConstantsAPI.COMMAND_TYPE)) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                resp = new SendAuth.Resp();
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            default:
                return false;
        }
        resp.fromBundle(bundle);
        handler.onResp(resp);
        return true;
    }
}
