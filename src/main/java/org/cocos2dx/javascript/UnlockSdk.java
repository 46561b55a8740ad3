/*
 * Connects a Cocos2d-x JavaScript game to a game SDK reached through the ThGame singleton, for
 * login, account switching, payment, role event reports, exit dialogs and opening pages. JS calls
 * the static methods here, and most of them move onto the Android UI thread before calling the
 * SDK. Results go back to JS through callJS, which runs script on the GL thread under event names
 * the game supplies to initSdk. init must run first because it stores the activity, gets the SDK
 * instance and registers its callbacks; most entry points return early while the activity is null.
 * Two SDK callbacks ask the game for order data: each clears promotionalOrderStr, sends an event
 * to JS, then blocks until setPromoInfo fills the string or five seconds pass.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.OrderInfo;
import com.welnemex.sdk.thgame.ThGame;

import java.util.Currency;
import java.util.concurrent.CompletableFuture;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so one activity and one SDK instance serve the whole process, and JS can
 * call these methods by class name without an instance.
 */
public class UnlockSdk {
    //游戏提供的sdk版本
    private static int GAME_SDK_VERSION = 1;
    /**
     * Set by init. A null value is the guard most methods check before touching the SDK or posting
     * work to the activity's threads.
     */
    public static Cocos2dxActivity mainActive;
    private static String TAG = "BLACK8_SDK_INFO";
    /**
     * Starts as a default instance and is replaced by the game's own event names in initSdk, so
     * events fired before that use the default field values.
     */
    private static SDKEvts sdkEvts = new SDKEvts(); // sdk 事件交互
    /**
     * Becomes true only at the end of init, after all SDK callbacks are registered. It is reported
     * to JS through getSdkInfo.
     */
    private static boolean isInitSdk = false;
    /**
     * Stored by setNotchScreenHeight and sent to JS only inside initSdk, so a value set after
     * initSdk reaches the game only on a later initSdk call.
     */
    private static int notchScreenHeight = 0; // 刘海高度
    private static ThGame thGame = null;
    /**
     * Reply slot shared between threads. An empty string means the game has not answered yet.
     * setPromoInfo writes it, waitOrderInfo polls it, and both order callbacks reset it to empty
     * on every exit path so a stale reply is never read by the next request.
     */
    private static String promotionalOrderStr = ""; // 推广 订单信息

    public static void init(Cocos2dxActivity mainActive, Bundle savedInstanceState) {
        UnlockSdk.mainActive = mainActive;
        thGame = ThGame.getInstance();
        // Passes the saved state to the SDK at creation time, so init belongs in the activity's
        // creation path.
        thGame.onCreate(mainActive,savedInstanceState);

        // The SDK calls this with a trade serial and expects a complete OrderInfo back, or null to
        // mean no order. Any missing required key or an interrupt ends in a catch that returns
        // null.
        thGame.setSubmitCpTradeSnFlow(cpTradeSn -> {
            try {
                promotionalOrderStr = "";
                // Clears the slot before notifying the game, so only a reply written after this
                // event can end the wait.
                callJS(sdkEvts.promoCode,cpTradeSn);
                // 等 待 promotionalOrderStr  5秒钟等到不为空, 直到超时
                String waitOrderInfo = waitOrderInfo();
                // An empty result means the game did not call setPromoInfo within about five
                // seconds.
                if(waitOrderInfo.isEmpty()){
                    promotionalOrderStr = "";
                    return null;
                }
                    String gameName = getAppName(UnlockSdk.mainActive);
                // A reply that is not valid JSON throws here, and the Throwable catch below turns
                // that into a null order.
                JSONObject jsonObject = new JSONObject(waitOrderInfo);
                String orderId = jsonObject.optString("order_id","");
                // A reply without order_id, or with an empty one, counts as no order.
                if(orderId.isEmpty()){
                    promotionalOrderStr = "";
                    return null;
                }
                //ServerId:分区id,ServerName:分区名称,RoleName:角色名称,RoleId:角色id,RoleLevel:角色等级,RoleVIPLevel:角色VIP等级,ItemId:道具id,ItemName:道具名称,ItemDesc:道具描述
                int ServerId= jsonObject.getInt("server_id");
                // getString and getInt throw when a key is absent, so every field read from here
                // on is required and one missing key makes the callback return null.
                String ServerName= jsonObject.getString("server_name");
                String RoleName= jsonObject.getString("role_name");
                String RoleId= jsonObject.getString("role_id");
                int RoleLevel= jsonObject.getInt("role_level");
                int RoleVIPLevel= jsonObject.getInt("role_vip_level");
                int ItemId= jsonObject.getInt("item_id");
                String ItemName= jsonObject.getString("item_name");
                String ItemDesc= jsonObject.getString("item_desc");
                double Amount= jsonObject.getDouble("amount");
                String RechargeCallbackUrl= jsonObject.getString("recharge_callback_url");
                String ItemOriginalId= jsonObject.getString("product_name");
                String OrderId=orderId;

                // The currency is fixed to USD. The game's order id fills both order-id positions,
                // and the SDK's own serial is passed back as the trade serial.
                OrderInfo orderInfo = new OrderInfo(Amount, Currency.getInstance("USD"), gameName, String.valueOf(ServerId), ServerName, RoleId, RoleName, RoleLevel, String.valueOf(ItemId), ItemName
                        , ItemDesc, cpTradeSn, ItemOriginalId,orderId,OrderId);
                promotionalOrderStr = "";
                return orderInfo;
            } catch (InterruptedException e) {
                promotionalOrderStr = "";
                return null;
            }catch (Throwable t){
                promotionalOrderStr = "";
                return null;
            }
        });

        // Only a successful result is used: its data is forwarded to the game under the jumpView
        // event, while cancel and error are ignored.
        thGame.setFacePaintingCallback(new ThGame.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                callJS(sdkEvts.jumpView,data);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }
        });
        //提交充值订单入游戏服
        thGame.setSubmitCpOrderListener(orderInfo -> {
            /*
             * 充值订单提交(orderInfo:订单实体)
             *
             * 1.通知游戏提交充值订单
             * 2.等待游戏返回订单信息
             * 3.设置游戏订单号
             * 4.返回订单信息
             * */
            try {
                // Checked exceptions are wrapped here and then caught by the outer Throwable
                // handler, so every failure ends with the original orderInfo being returned
                // unchanged.
                try {
                    String productId = orderInfo.getGoodsId();

                    promotionalOrderStr = "";
                    // The game receives the goods id and is expected to create an order and answer
                    // through setPromoInfo with JSON that contains order_id.
                    callJS(sdkEvts.sdkRecharge,productId);
                    // 等待订单号 5秒钟等到不为空, 直到超时
                    String waitOrderInfo = waitOrderInfo();
                    // On timeout the SDK gets back the orderInfo it passed in, with no game order
                    // id set.
                    if(waitOrderInfo.isEmpty()){
                        promotionalOrderStr = "";
                        return orderInfo;
                    }
                    JSONObject jsonObject = new JSONObject(waitOrderInfo);
                    String orderId = jsonObject.optString("order_id","");
                    // This key is required even though only order_id is applied, because getString
                    // throws when it is absent and the order is then returned without an id.
                    String RechargeCallbackUrl = jsonObject.getString("recharge_callback_url");
                    if(orderId.isEmpty()){
                        promotionalOrderStr = "";
                        return orderInfo;
                    }
                    // The game's order id replaces the trade serial on the SDK's order object,
                    // which is then returned to the SDK.
                    orderInfo.setCpTradeSn(orderId);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }catch (Throwable t){
                promotionalOrderStr = "";
                return orderInfo;
            }
            promotionalOrderStr = "";
            return orderInfo;
        });

        isInitSdk = true;
        // Tells the JS side that the SDK is ready. It runs on the GL thread because the script
        // engine is driven from there.
        mainActive.runOnGLThread(()->Cocos2dxJavascriptJavaBridge.evalString(String.format("jsb.__SDKINITSUCCEED()")));
    }

    /**
     * Blocks the calling thread by joining an async task, so the caller waits up to about five
     * seconds. It returns the reply, or an empty string if none arrived.
     */
    public static String waitOrderInfo() throws InterruptedException {
        CompletableFuture<String> stringCompletableFuture = CompletableFuture.supplyAsync(() -> {

        try {
            long startTime = System.currentTimeMillis();
            while (true) {
                // Polls every 500 ms. For example, if setPromoInfo runs 1.2 s after the start, the
                // loop notices it when it wakes at 1.5 s. With no reply it stops at the first
                // check at or past 5000 ms, after about ten sleeps.
                if(System.currentTimeMillis() - startTime<5000 && promotionalOrderStr.isEmpty()){
                    Thread.sleep(500);
                }else {
                    break;
                }
            }
        } catch (InterruptedException e) {
            // An interrupt stops the wait early and returns whatever the slot holds, which may be
            // empty.
            e.printStackTrace();
        }
        Log.d(TAG, "返回订单信息 :" + promotionalOrderStr);
        return promotionalOrderStr;
        });
        return stringCompletableFuture.join();
    }

    public static boolean isInitSdk(){
        return isInitSdk;
    }

    // 初始化数据
    public static int initSdk(String sdkJson){
        Log.d(TAG,"游戏调用初始化");
        // With no activity the version is still returned, but the event names are left unchanged
        // and nothing is sent to JS.
        if(mainActive == null){return GAME_SDK_VERSION;}
        // The JSON object's keys map onto SDKEvts fields, and each value becomes the JS expression
        // that callJS puts before the payload.
        sdkEvts = JSON.toJavaObject(JSON.parseObject(sdkJson),SDKEvts.class);
        // The stored notch height goes out first, so the game has it before it handles
        // initSucceed.
        callJS(sdkEvts.setNotchScreenHeight,String.valueOf(notchScreenHeight));
        callJS(sdkEvts.initSucceed,"");
        return GAME_SDK_VERSION;
    }

    // 登录
    public static void login(){
        if(mainActive == null){return;}

        // 创建json
        mainActive.runOnUiThread(()->{
            // Runs on the UI thread because the SDK shows its login interface from the activity.
            thGame.login(mainActive, new ISDK.Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    Log.d(TAG, "login token :" + data);
                    // The success payload sent to JS has the form {"bundle_id": package name,
                    // "token": SDK token, "device": 1}.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("bundle_id",mainActive.getPackageName());
                        jsonObject.put("token",data);
                        jsonObject.put("device",1);
                    } catch (JSONException e) {

                    }
                    callJS(sdkEvts.loginSucceed,jsonObject.toString());
                }

                @Override
                public void onError(ErrorInfo errorInfo) {
                    Log.d(TAG, "login errorInfo :" + errorInfo.getMsg());
                    // Error and cancel both go to loginFailed. An error carries the SDK message,
                    // while a cancel carries an empty string.
                    callJS(sdkEvts.loginFailed,errorInfo.getMsg());
                }

                @Override
                public void onCancel() {
                    callJS(sdkEvts.loginFailed,"");
                }
            });
        });
    }

    // 切换账号
    public static void logout(){
        if(mainActive == null){return;}
        mainActive.runOnUiThread(()->{
            // Only a completed switch is reported to JS. A cancelled switch sends nothing.
            thGame.switchAccount(mainActive, new ISDK.SwitchAccountCallback() {
                @Override
                public void onSwitchAccount() {
                    callJS(sdkEvts.logoutSucceed,"");
                }

                @Override
                public void onCancel() {

                }
            });
        });
    }

    // 充值
    public static void pay(String jsonStr) throws JSONException {
        if(mainActive == null){return;}
        Log.d(TAG,"充值："+jsonStr);

        // Parsing happens on the caller's thread before the UI hop, so malformed JSON or any
        // missing key read with get throws JSONException to the caller and no payment is started.
        JSONObject jsonObject = new JSONObject(jsonStr);
        //ServerId:分区id,ServerName:分区名称,RoleName:角色名称,RoleId:角色id,RoleLevel:角色等级,RoleVIPLevel:角色VIP等级,ItemId:道具id,ItemName:道具名称,ItemDesc:道具描述
        int ServerId= jsonObject.getInt("server_id");
        String ServerName= jsonObject.getString("server_name");
        String RoleName= jsonObject.getString("role_name");
        String RoleId= jsonObject.getString("role_id");
        int RoleLevel= jsonObject.getInt("role_level");
        int RoleVIPLevel= jsonObject.getInt("role_vip_level");
        int ItemId= jsonObject.getInt("item_id");
        String ItemName= jsonObject.getString("item_name");
        String ItemDesc= jsonObject.getString("item_desc");
        // Required key: pay, unlike the order callbacks, expects the game to supply its order id
        // up front.
        String OrderId= jsonObject.getString("order_id");
        double Amount= jsonObject.getDouble("amount");
        String RechargeCallbackUrl= jsonObject.getString("recharge_callback_url");
        String ItemOriginalId= jsonObject.getString("product_id");
        String product_name= jsonObject.getString("product_name");
        mainActive.runOnUiThread(()->{
            // The currency is fixed to USD, and OrderId fills both order-id positions.
            thGame.payInApp(mainActive, Amount, Currency.getInstance("USD"), getAppName(mainActive), String.valueOf(ServerId), ServerName,
                    RoleId, RoleName, RoleLevel, String.valueOf(ItemId), ItemName, ItemDesc, ItemOriginalId,
                    product_name, OrderId,OrderId, new ThGame.Callback<String>() {
                        // The payment callbacks only log, so the game learns of the payment
                        // outcome by some other route than this method.
                        @Override
                        public void onSuccess(String data) {
                            Log.d(TAG,"Pay Success data="+data);
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {
                            Log.d(TAG,"Pay Error error:"+errorInfo.toString());
                        }

                        @Override
                        public void onCancel() {
                            Log.d(TAG,"Pay cancel");
                        }
                    });
        });
    }

    // 保存上下文 订单信息
    public static void setPromoInfo(String jsonOrder){
        Log.d(TAG, "促销码：" + jsonOrder);
        // Filling the slot wakes a pending waitOrderInfo on its next poll. A call made while
        // nothing is waiting stays in the slot until one of the order callbacks clears it.
        promotionalOrderStr = jsonOrder;
    }

    // 上传数据
    public static void uploadUserData(int type,String jsonStr) throws JSONException {
        if(mainActive == null){return;}
        Log.d(TAG,"数据上报：【"+type+"】"+jsonStr);
        //json解析
        String gameName = getAppName(mainActive);
        // Unlike pay, every key here is optional: missing numbers become 0 and missing strings
        // become empty. Only malformed JSON throws.
        JSONObject jsonObject = new JSONObject(jsonStr);
        int server_id = jsonObject.optInt("server_id",0);
        String server_name = jsonObject.optString("server_name","");
        long server_open_time = jsonObject.optLong("server_open_time",0L);
        String role_id = jsonObject.optString("role_id","");
        String role_name = jsonObject.optString("role_name","");
        int role_level = jsonObject.optInt("role_level",0);

        mainActive.runOnUiThread(()->{
            // Codes 1 to 7 report role events built from the same role fields, 8 reports entering
            // a server with its open time, and any other code does nothing.
            switch (type){
                case 1:{
                    thGame.reportRoleCreate(mainActive, gameName,String.valueOf(server_id),server_name,role_id,role_name,role_level, new ThGame.Callback<String>() {
                        @Override
                        public void onSuccess(String data) {
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }break;
                case 2:{
                    thGame.reportRoleEnter(mainActive, gameName,String.valueOf(server_id),server_name,role_id,role_name,role_level, new ThGame.Callback<String>() {
                        @Override
                        public void onSuccess(String data) {
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }break;
                case 3:{
                    thGame.reportRoleLevelUp(mainActive, gameName,String.valueOf(server_id),server_name,role_id,role_name,role_level, new ThGame.Callback<String>() {
                        @Override
                        public void onSuccess(String data) {

                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }break;
                case 4:{
                    thGame.reportRoleQuit(mainActive, gameName,String.valueOf(server_id),server_name,role_id,role_name,role_level, new ThGame.Callback<String>() {
                        @Override
                        public void onSuccess(String data) {
                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }break;
                case 5:{
                    thGame.reportRoleJoinGameGuild(mainActive, gameName,String.valueOf(server_id),server_name,role_id,role_name,role_level, new ThGame.Callback<String>() {
                        @Override
                        public void onSuccess(String data) {

                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }break;
                case 6:{
                    thGame.reportRoleCompleteNewbie(mainActive, gameName,String.valueOf(server_id),server_name,role_id,role_name,role_level, new ThGame.Callback<String>() {
                        @Override
                        public void onSuccess(String data) {

                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }break;
                case 7:{
                    thGame.reportRoleCompleteAllDailyTask(mainActive, gameName,String.valueOf(server_id),server_name,role_id,role_name,role_level, new ThGame.Callback<String>() {
                        @Override
                        public void onSuccess(String data) {

                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }break;
                case 8:{
                    // The server open time is passed as its decimal string, for example 1700000000
                    // becomes "1700000000", or "0" when the key is absent.
                    thGame.reportServerEnter(mainActive, gameName,String.valueOf(server_id),server_name,String.valueOf(server_open_time), new ThGame.Callback<String>() {
                        @Override
                        public void onSuccess(String data) {

                        }

                        @Override
                        public void onError(ErrorInfo errorInfo) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }break;
            }
        });
    }

    // 退出游戏
    public static void exit(){
        if(mainActive == null){return;}
        mainActive.runOnUiThread(()->{
            // Only a confirmed exit notifies the game and closes the activity. Returning to the
            // game or cancelling only logs.
            thGame.exitGameDialogPopUp(mainActive, new ThGame.ExitGameCallback() {
                @Override
                public void onReturnGame(boolean cancel) {
                    Log.d(TAG,"ExitGameDialog onReturnGame() direct:"+cancel);
                }

                @Override
                public void onExitGame() {
                    callJS(sdkEvts.exitSucceed,"");
                    // Finishing the activity comes after the JS call is queued on the GL thread.
                    mainActive.finish();
                }

                @Override
                public void onCancel() {
                    Log.d(TAG,"ExitGameDialog onCancel() ");
                }
            });
        });
    }

    // 删除账号
    public static void deleteUserAccount(){
        if(mainActive == null){return;}
        mainActive.runOnUiThread(()->{
            thGame.deleteUserAccount(mainActive);
        });
    }

    // 切换账号
    public static void switchAccount(){
        if(mainActive == null){return;}
        // The same as logout, so the game receives logoutSucceed after a completed switch.
        logout();
    }

    // 获取sdk 信息
    public static String getSdkInfo(){
        JSONObject jsonObject = new JSONObject();
        try {
            // getSdkType reads a manifest value and uses mainActive without a null check, so this
            // call needs init to have run.
            jsonObject.put("sdkType",getSdkType());
            jsonObject.put("isInitSdk",isInitSdk);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG,jsonObject.toString());
        return jsonObject.toString();
    }

    // 获取 sdk类型信息
    public static int getSdkType(){
        // A value that is not an integer makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(getMetaDataValue(mainActive,"SDK_TYPE","0"));
    }

    public static String getMetaDataValue(Context context, String name, String defaultValue){
        String value=getMetaDataValue(context,name);
        // The default applies only when the two-argument lookup returns null.
        return value!=null?value:defaultValue;
    }

    /**
     * Reads an application meta-data entry through PackageManager and returns it as a string, so a
     * number such as 3 comes back as "3".
     */
    public static String getMetaDataValue(Context context, String name){
        PackageManager packageManager=context.getPackageManager();
        ApplicationInfo packageInfo;
        Object value=null;
        try{
            packageInfo=packageManager.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);

            if(packageInfo!=null&&packageInfo.metaData!=null){
                value=packageInfo.metaData.get(name);
            }
        }catch(PackageManager.NameNotFoundException e){
            throw new RuntimeException("Could not read the name in the manifest file.",e);
        }

        // A missing entry, or one with no meta-data block at all, is reported by throwing rather
        // than by returning null.
        if(value==null)
            throw new RuntimeException("The name '"+name+"' is not defined in the manifest file's meta data.");

        return value.toString();
    }

    public static synchronized String getAppName(Context context) {
        try {
            PackageInfo packageInfo =  context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // The label is read through its resource id in the current resources. Any exception
            // along the way is logged and null is returned.
            int labelRid = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRid);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 设置刘海屏 高度
    public static void setNotchScreenHeight(int notchScreenHeightIn){
        notchScreenHeight = notchScreenHeightIn;
    }

    // 网络 状态改变
    public static void setNetworkState(int networkState){
        // Both checks are needed because this can run before initSdk has replaced the event names.
        if(sdkEvts == null || sdkEvts.networkChange == null){return;}
        callJS(sdkEvts.networkChange,String.valueOf(networkState));
    }

    /**
     * Fires a game event by evaluating jsb.__CALLGAME on the GL thread. Calls are skipped when
     * there is no activity or the event name is empty.
     */
    private static void callJS(String sdkEvts,String content){
        if(mainActive == null){return;};
        if("".equals(sdkEvts)){return;}
        // 转义内容, 使其在单引号的 JS 字符串中保持原样
        String escaped = content == null ? null : content.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
        // The event value is placed into the script unquoted, as a JS expression. The payload is
        // placed inside single quotes after escaping, so content it's becomes 'it\'s' and a null
        // payload becomes the text 'null'.
        mainActive.runOnGLThread(()->Cocos2dxJavascriptJavaBridge.evalString(String.format("jsb.__CALLGAME(%s, '%s')",sdkEvts,escaped)));
    }

    //移动中心组件 start
    public static void openWebPage(String url)
    {
        if(mainActive == null){return;};
        // Hands the URL to any activity that handles ACTION_VIEW. startActivity throws if no app
        // can open it.
        mainActive.runOnUiThread(()->{
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            mainActive.startActivity(it);
        });
    }

    /**
     * These SDK page helpers run on the caller's thread, not the UI thread, unlike openWebPage
     * above.
     */
    public static void openLinks(String v){
        if(mainActive == null){return;};
        thGame.openLinks(mainActive,v);
    }

    public static void openLinksInApp(String v){
        if(mainActive == null){return;};
        thGame.openLinksInApp(mainActive,v);
    }

    public static void openPageFullScreen(String v){
        if(mainActive == null){return;};
        thGame.openPageFullScreen(mainActive,v);
    }

    public static void openGooglePlayStore(){
        if(mainActive == null){return;};
        thGame.openGooglePlayStore(mainActive);
    }

    public static void openFacebookPage(String v){
        if(mainActive == null){return;};
        thGame.openFacebookPage(mainActive, v);
    }

    public static void openReaPacketEvent(){
        if(mainActive == null){return;};
        thGame.openReaPacketEvent(mainActive);
    }

    public static void openStrategyStation(){
        if(mainActive == null){return;};
        thGame.openStrategyStation(mainActive);
    }
    //移动中心组件 end


}
