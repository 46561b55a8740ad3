/*
 * Public front door of a game SDK. Each call forwards to a single ICore object, created by
 * reflection from the class name that IConfig.getClassCore() returns. Constructing any subclass
 * loads that core and then checks whether the sandbox plugin activity can be loaded, storing both
 * results in static fields that every later call reads. Calling a forwarding method before any
 * subclass has been constructed dereferences a null ICORE. Activity resume, login, payment, save
 * import and account deletion first run SoleIdInfo.check on the activity. Payment and report
 * wrappers turn numbers and Currency into strings, while CDN flow reports skip the core and go to
 * IpAddressInfo.
 */
package com.welnemex.sdk.frame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.black.tools.data.SharedPreUtils;
import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.black.tools.runtime.LanguageUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.welnemex.sdk.component.TakeOverClient;
import com.welnemex.sdk.frame.info.AppLaunchDataInfo;
import com.welnemex.sdk.frame.info.AppPackageInfo;
import com.welnemex.sdk.frame.info.IpAddressInfo;
import com.welnemex.sdk.frame.info.SoleIdInfo;
import com.welnemex.sdk.frame.info.VersionInfo;
import com.welnemex.sdk.sandbox.MediationPluginActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

/**
 * SDK对外接口，所有调用转发给通过IConfig.getClassCore()加载的ICore实现
 */
@SuppressWarnings("unused")
public abstract class ISDK {
    /**
     * Static, so it is shared by every ISDK instance. Each constructor call replaces it with a new
     * core object, so a second subclass instance silently swaps the core for all existing callers.
     */
    protected static ICore ICORE;
    /**
     * Set on every construction by checkSandboxExist and read only by onStart. It is static for
     * the same reason as ICORE, so the last constructed instance decides it.
     */
    private static boolean isExistSandbox;

    /**
     * Order matters: initCore must finish first, because a reflection failure there throws and
     * construction stops before the sandbox probe runs. A successful construction therefore leaves
     * both ICORE and isExistSandbox set.
     */
    protected ISDK() {
        initCore();
        checkSandboxExist();
    }

    /**
     * Creates the core through its public no-argument constructor and then records the core's
     * version. The created class must implement ICore, otherwise the cast throws a
     * ClassCastException, which none of the catch blocks below handle.
     */
    private void initCore() {
        try {
            ICORE = (ICore) Class.forName(IConfig.getClassCore()).newInstance();

            // This must follow the assignment above, because getVersionCode reads ICORE. The
            // version is pushed into VersionInfo, which LogCat later appends to every log line.
            int coreVersionCode = getVersionCode();
            VersionInfo.setCoreVersionCode(coreVersionCode);
            BlackLog.showLogV("setVersionCode -> CoreVersionCode:" + coreVersionCode);
        } catch (ClassNotFoundException e) {
            // Each reflection failure is printed and rethrown unchecked, so a missing or unusable
            // core class makes the SDK object impossible to construct rather than leaving it
            // half-built with a null core.
            e.printStackTrace();
            throw new RuntimeException(e.getCause());
        } catch (InstantiationException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getCause());
        }
    }

    /**
     * 检测沙盒插件Activity是否存在
     */
    private void checkSandboxExist() {
        // Class.forName both loads and initializes the class. Only its presence matters here, and
        // the result is cached so onStart does not repeat the reflective lookup on every start.
        try {
            Class.forName("com.welnemex.sdk.sandbox.MediationPluginActivity");
            BlackLog.showLogV("Class.forName(" + "com.welnemex.sdk.sandbox.MediationPluginActivity" + ") is run");
            // True means the plugin activity is in the build, which turns on the extra launch in
            // onStart.
            isExistSandbox = true;
        } catch (ClassNotFoundException e) {
            BlackLog.showLogE("Class.forName(" + "com.welnemex.sdk.sandbox.MediationPluginActivity"
                    + ") is ClassNotFoundException");
            // Missing class is an expected outcome, not an error path. It just keeps the sandbox
            // launch in onStart switched off.
            isExistSandbox = false;
        }
    }

    /**
     * Protected WeChat callback hooks. Like the other protected members, they are reachable only
     * from subclasses or the same package, and each passes the activity and the WeChat handler or
     * request unchanged to the core.
     */
    protected void WXAPIEventOnCreate(Activity activity, Bundle savedInstanceState, IWXAPIEventHandler handler) {
        ICORE.WXAPIEventOnCreate(activity, savedInstanceState, handler);
    }

    protected void WXAPIEventOnNewIntent(Activity activity, Intent intent, IWXAPIEventHandler handler) {
        ICORE.WXAPIEventOnNewIntent(activity, intent, handler);
    }

    protected void WXAPIEventOnReq(Activity activity, BaseReq req) {
        ICORE.WXAPIEventOnReq(activity, req);
    }

    protected void WXAPIEventOnResp(Activity activity, BaseResp resp) {
        ICORE.WXAPIEventOnResp(activity, resp);
    }

    /**
     * Activity调用
     *
     * @see Activity#onCreate
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Like the other lifecycle hooks below, this must be called from the host Activity's
        // matching callback with that Activity, because the core receives no other reference to
        // it.
        ICORE.onCreate(activity, savedInstanceState);
    }

    public void onStop(Activity activity) {
        ICORE.onStop(activity);
    }

    public void onStart(Activity activity) {
        // The core handles the start first. Only then, when the sandbox class was found at
        // construction, the plugin activity is launched with the host activity's own incoming
        // intent, so it sees the same extras the host was started with.
        ICORE.onStart(activity);
        //沙盒环境下
        if (isExistSandbox) MediationPluginActivity.launch(activity, activity.getIntent());
    }

    public boolean onTouchEvent(Activity activity, MotionEvent touchEvent) {
        return ICORE.onTouchEvent(activity, touchEvent);
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        ICORE.onWindowFocusChanged(activity, hasFocus);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        ICORE.onConfigurationChanged(activity, newConfig);
    }

    public void onWindowAttributesChanged(Activity activity, WindowManager.LayoutParams params) {
        ICORE.onWindowAttributesChanged(activity, params);
    }

    public void onPause(Activity activity) {
        ICORE.onPause(activity);
    }

    public void onResume(Activity activity) {
        // The identity check runs before the core handles resume, so anything the check stores is
        // already present when the core's resume logic reads it.
        SoleIdInfo.check(activity);
        ICORE.onResume(activity);
    }

    public void onDestroy(Activity activity) {
        ICORE.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        ICORE.onNewIntent(activity, intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ICORE.onActivityResult(activity, requestCode, resultCode, data);
    }

    public boolean onCreateOptionsMenu(Activity activity, Menu menu) {
        return ICORE.onCreateOptionsMenu(activity, menu);
    }

    public boolean onOptionsItemSelected(Activity activity, MenuItem item) {
        return ICORE.onOptionsItemSelected(activity, item);
    }

    public void onBackPressed(Activity activity) {
        ICORE.onBackPressed(activity);
    }

    public boolean onKeyUp(Activity activity, int keyCode, KeyEvent event) {
        return ICORE.onKeyUp(activity, keyCode, event);
    }

    public boolean dispatchTouchEvent(Activity activity, MotionEvent touchEvent) {
        return ICORE.dispatchTouchEvent(activity, touchEvent);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        ICORE.onSaveInstanceState(activity, outState);
    }

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        ICORE.onRestoreInstanceState(activity, savedInstanceState);
    }

    public void onRestart(Activity activity) {
        ICORE.onRestart(activity);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        ICORE.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * Application调用（存在于Application中）
     */
    protected void applicationOnCreate(Application application) {
        //初始化应用、包名相关信息
        AppPackageInfo.init(application);
        // The core's application setup runs only after AppPackageInfo has been filled from the
        // application. Reversing these two calls would let the core start before package details
        // are known.
        ICORE.applicationOnCreate(application);

        // Diagnostic only: logs the persisted CDN error report counter, read with a default of 0
        // when the key has never been written. The value is not used for anything else here.
        LogCat.d("IpAddressInfo.KEY_CDN_ERROR_REPORT_NUM -> " + SharedPreUtils.getInt(application, "cdn_error_report_num", 0));
    }

    /**
     * 设置是否输出调试日志
     */
    public void setDebug(boolean openLog) {
        // Switches logging in two places: the core gets the flag, then the shared CustomLog is
        // tagged "Vsdk" and given the same flag, so both log paths turn on or off together.
        ICORE.setDebug(openLog);

        CustomLog.setCustom("Vsdk");
        CustomLog.setDebug(openLog);
    }

    public int getVersionCode() {
        // Also called from initCore during construction, which is why initCore must assign ICORE
        // before calling it.
        return ICORE.getVersionCode();
    }

    /**
     * 用户登陆后设置的值，用以区分用户
     *
     * @return userId
     */
    public String getUserId() {
        // Pure pass-through. Whatever the core holds for the logged-in user is returned as is,
        // with no caching in this class.
        return ICORE.getUserId();
    }

    /**
     * 游戏开场图样式
     */
    protected Bitmap makeSplashBitmap(Activity activity) {
        // Protected, so only subclasses can ask the core for the splash image. The same applies to
        // the permission-tips variant below.
        return ICORE.makeSplashBitmap(activity);
    }

    /**
     * 游戏权限申请的开场图样式
     */
    protected Bitmap makeSplashPermissionTipsBitmap(Activity activity) {
        return ICORE.makeSplashPermissionTipsBitmap(activity);
    }

    public String getLatestLoginToken(Activity activity) {
        return ICORE.getLatestLoginToken(activity);
    }

    /**
     * 登录(游客或第三方)
     *
     * @param loginType LoginType类型常量
     * @param callback  登录结果回调
     */
    public void login(Activity activity, String loginType, Callback<String> callback) {
        // The three login variants and quickLogin all run the identity check before forwarding.
        // switchAccount and the popup methods below do not.
        SoleIdInfo.check(activity);

        // Takes a loginType from the LoginType constants. The one-argument-shorter overload below
        // lets the core show its own choice screen instead.
        ICORE.login(activity, loginType, callback);
    }

    /**
     * 登录(游客和第三方登录界面)
     *
     * @param callback  登录结果回调
     */
    public void login(Activity activity, Callback<String> callback) {
        SoleIdInfo.check(activity);

        ICORE.login(activity, callback);
    }

    /**
     * 游客登陆
     *
     * @param callback  登录结果回调
     */
    public void appGuestLogin(Activity activity, Callback<String> callback) {
        SoleIdInfo.check(activity);

        ICORE.appGuestLogin(activity, callback);
    }

    public void quickLogin(Activity activity, String loginType, Callback<String> callback) {
        SoleIdInfo.check(activity);
        ICORE.quickLogin(activity, loginType, callback);
    }

    public void switchAccount(Activity activity, SwitchAccountCallback callback) {
        // No identity check here, unlike the login methods; the callback type is the ISDK nested
        // SwitchAccountCallback.
        ICORE.switchAccount(activity, callback);
    }

    public void appUserCenterPopUp(Activity activity, Callback<String> callback) {
        ICORE.appUserCenterPopUp(activity, callback);
    }

    public void askClearAppGuestInfoPopUp(Activity activity, Callback<String> callback) {
        ICORE.askClearAppGuestInfoPopUp(activity, callback);
    }

    /**
     * 应用内支付
     *
     * @param totalAmount 金额
     * @param currency    货币类型
     * @param productId   商品ID
     * @param productName 商品名称
     * @param productDesc 商品描述
     * @param productQty  商品数量
     * @param goodsType   商品类型
     * @param gameAreaId  区服ID
     * @param roleId      角色ID
     */
    public void payInApp(Activity activity, double totalAmount, Currency currency, String currencyRate, String productId, String productType, String productName, String productDesc, int productQty, String goodsId, String goodsType, String gameAreaId, String roleId, String vouchers, String orderCallbackInfo, String payType, Callback<String> callback) {
        SoleIdInfo.check(activity);

        // Everything numeric becomes a string before reaching the core. For example, totalAmount
        // 4.99 becomes "4.99", 100 becomes "100.0", 10000000 becomes "1.0E7" through Java double
        // formatting, productQty 3 becomes "3", and Currency USD becomes "USD". A null currency
        // throws before the core is reached.
        ICORE.payInApp(activity, "" + totalAmount, currency.getCurrencyCode(), currencyRate, productId, productType, productName, productDesc, "" + productQty, goodsId, goodsType, gameAreaId, roleId, vouchers, orderCallbackInfo, payType, callback);
    }

    public void paySubs(Activity activity, double totalAmount, Currency currency, String currencyRate, String productId, String productType, String productName, String productDesc, int productQty, String goodsId, String goodsType, String gameAreaId, String roleId, String vouchers, String orderCallbackInfo, String payType, Callback<String> callback) {
        SoleIdInfo.check(activity);

        // Same conversions as payInApp: the double amount via string concatenation, the quantity
        // as a decimal string and Currency as its ISO code, and then it goes to the core's
        // subscription purchase.
        ICORE.paySubs(activity, "" + totalAmount, currency.getCurrencyCode(), currencyRate, productId, productType, productName, productDesc, "" + productQty, goodsId, goodsType, gameAreaId, roleId, vouchers, orderCallbackInfo, payType, callback);
    }

    public void paySubsChange(Activity activity, double totalAmount, Currency currency, String currencyRate, String productId, String productType, String productName, String productDesc, int productQty, String goodsId, String goodsType, String gameAreaId, String roleId, String vouchers, String orderCallbackInfo, String oldProductId, String payType, Callback<String> callback) {
        SoleIdInfo.check(activity);

        // The only payment variant with oldProductId, passed after orderCallbackInfo and before
        // payType. It names the subscription being replaced; other arguments are converted exactly
        // as in payInApp.
        ICORE.paySubsChange(activity, "" + totalAmount, currency.getCurrencyCode(), currencyRate, productId, productType, productName, productDesc, "" + productQty, goodsId, goodsType, gameAreaId, roleId, vouchers, orderCallbackInfo, oldProductId, payType, callback);
    }

    public void paySubsPriceChange(Activity activity, double totalAmount, Currency currency, String currencyRate, String productId, String productType, String productName, String productDesc, int productQty, String goodsId, String goodsType, String gameAreaId, String roleId, String vouchers, String orderCallbackInfo, String payType, Callback<String> callback) {
        SoleIdInfo.check(activity);

        // Same signature and conversions as paySubs, forwarded to the core's price-change entry
        // instead.
        ICORE.paySubsPriceChange(activity, "" + totalAmount, currency.getCurrencyCode(), currencyRate, productId, productType, productName, productDesc, "" + productQty, goodsId, goodsType, gameAreaId, roleId, vouchers, orderCallbackInfo, payType, callback);
    }

    public void subsServiceTermPopUp(Activity activity, Callback<String> callback) {
        ICORE.subsServiceTermPopUp(activity, callback);
    }

    public void userServiceTermPopUp(Activity activity, Callback<String> callback) {
        ICORE.userServiceTermPopUp(activity, callback);
    }

    /**
     * 检查应用更新
     */
    public void checkAppUpdate(Activity activity, CheckAppUpdateCallBack response) {
        // Callback is the ISDK nested CheckAppUpdateCallBack, which simply extends the framework
        // type.
        ICORE.checkAppUpdate(activity, response);
    }

    /**
     * 检测启用notify
     */
    public boolean isOpenedNotification(Activity activity) {
        return ICORE.isOpenedNotification(activity);
    }

    /**
     * 打开Notify设置界面
     */
    public void openNotificationSetting(Activity activity) {
        ICORE.openNotificationSetting(activity);
    }

    /**
     * 发送本地通知
     *
     * @param notifyId 通知id
     * @param title 通知标题
     * @param content 通知内容
     */
    public boolean sendLocalNotification(Context context, int notifyId, String title, String content) {
        // Takes a Context rather than an Activity, so it can be called without a foreground
        // screen. The boolean result comes straight from the core.
        return ICORE.sendLocalNotification(context, notifyId, title, content);
    }

    /**
     * 用户数据字段
     */
    public interface UserDataField extends com.welnemex.sdk.frame.constant.UserDataField {

    }

    /**
     * 角色数据字段
     */
    public interface RoleDataField extends com.welnemex.sdk.frame.constant.RoleDataField {

    }

    /**
     * 支付数据字段
     */
    public interface PayDataField extends com.welnemex.sdk.frame.constant.PayDataField {

    }

    public void setCustomerRedPointListener(CustomerRedPointListener customerRedPointListener) {
        // Only stores the listener through the core; this class keeps no reference of its own.
        ICORE.setCustomerRedPointListener(customerRedPointListener);
    }

    public void openStrategyStation(Activity activity) {
        ICORE.openStrategyStation(activity);
    }

    /**
     * 拉取服务商品信息
     *
     * @param productIds 产品id集合
     * @param listener 查询结果回调
     * @param productType 商品类型
     */
    public void getProducts(Activity activity, ArrayList<String> productIds, final String productType, Callback<HashMap<String, String>> listener) {
        // The productType argument selects which catalogue the core queries. Results arrive as a
        // map of strings through the callback, not as a return value.
        ICORE.getProducts(activity, productIds, productType, listener);
    }

    /**
     * 拉取google商品信息
     *
     * @param productIds 产品id集合
     * @param listener 查询结果回调
     */
    public void getGoogleProducts(Activity activity, ArrayList<String> productIds, final Callback<HashMap<String, String>> listener) {
        // Uses the core's three-argument getProducts overload, which has no product type, unlike
        // getProducts above that passes one.
        ICORE.getProducts(activity, productIds, listener);
    }

    /**
     * 跳转Google Play订阅页
     *
     * @param productId 产品id
     */
    public boolean jumpGooglePlaySubsPage(Activity activity, String productId) {
        return ICORE.jumpGooglePlaySubsPage(activity, productId);
    }

    //--------------------------------权限模块--------------------------------------------------------

    /**
     * 权限申请
     *
     * @param permission 权限值
     */
    public void requestPermissions(Activity activity, final String[] permission, final Callback<String> listener) {
        // Short form: no request code, description or rationale flag. The longer overload below
        // passes those through so the core can show its own permission guidance when isRationale
        // is true.
        ICORE.requestPermissions(activity, permission, listener);
    }

    /**
     * 权限申请
     *
     * @param requestCode 请求码
     * @param permission 权限值
     * @param description 描述
     * @param isRationale 是否需要SDK负责弹出权限引导
     */
    public void requestPermissions(Activity activity, final int requestCode, final String[] permission, final String description, final boolean isRationale, final Callback<String> listener) {
        // requestCode is passed unchanged, so the result can be matched in
        // onRequestPermissionsResult, which also forwards to the core.
        ICORE.requestPermissions(activity, requestCode, permission, description, isRationale, listener);
    }

    /**
     * 客服中心界面
     */
    public void openCustomerServicePage(Activity activity) {
        ICORE.openCustomerServicePage(activity);
    }

    /**
     * 打开应用内Google Play评价
     */
    public void openInAppGooglePlayReviews(Activity activity) {
        ICORE.openInAppGooglePlayReviews(activity);
    }

    /**
     * 打开Naver主页
     */
    public void openNaverHome(Activity activity) {
        ICORE.openNaverHome(activity);
    }

    /**
     * 跳转Google Play商店
     */
    public boolean openGooglePlayStore(Activity activity) {
        return ICORE.openGooglePlayStore(activity);
    }

    /**
     * 更多游戏
     */
    public boolean openMoreGame(Activity activity) {
        return ICORE.openMoreGame(activity);
    }

    /**
     * 显示悬浮球
     */
    public boolean showFloatBall() {
        // Returns the core's result for the show request; isShowFloatBall reports the current
        // state separately.
        return ICORE.showFloatBall();
    }

    /**
     * 隐藏悬浮球
     */
    public void hideFloatBall() {
        ICORE.hideFloatBall();
    }

    /**
     * 查看悬浮球是否显示
     */
    public boolean isShowFloatBall() {
        return ICORE.isShowFloatBall();
    }

    public void feedBackDialogPopUp(Activity activity) {
        ICORE.feedBackDialogPopUp(activity);
    }

    public void fiveStarPraiseDialogPopUp(Activity activity) {
        ICORE.fiveStarPraiseDialogPopUp(activity);
    }

    public void gamDialogPopUp(Activity activity) {
        ICORE.gamDialogPopUp(activity);
    }

    public boolean bulletinDialogPopUp(Activity activity) {
        return ICORE.bulletinDialogPopUp(activity);
    }

    @Deprecated
    public boolean bulletinEventDialogPopup(Activity activity) {
        // Kept for compatibility; behaves like the other dialog wrappers and returns the core's
        // boolean.
        return ICORE.bulletinEventDialogPopup(activity);
    }

    public boolean facePaintingDialogPopup(Activity activity) {
        return ICORE.facePaintingDialogPopup(activity);
    }

    public void exitGameDialogPopUp(Activity activity, ExitGameCallback callback) {
        // ExitGameCallback is the ISDK nested alias of the framework callback.
        ICORE.exitGameDialogPopUp(activity, callback);
    }

    public AppLaunchDataInfo getAppLaunchDataInfo(Activity activity) {
        // Returns whatever launch data the core gathered for this activity.
        return ICORE.getAppLaunchDataInfo(activity);
    }

    //--------------------------------覆盖安装, 导入存档, 清除存档--------------------------------------------------------

    /**
     * 清除游客信息
     */
    public boolean clearAppGuestInfo(Context context) {
        // Context-only and returns the core's success flag; askClearAppGuestInfoPopUp is the
        // confirmation-dialog form of the same action.
        return ICORE.clearAppGuestInfo(context);
    }

    /**
     * 导入存档
     *
     * @param zipPath   存档文件路径
     * @param listener  成功，失败回调
     */
    public void importTakeOver(Activity activity, String zipPath, Callback<String> listener) {
        // The identity check runs before the archive at zipPath is handed to the core, matching
        // the other account-changing calls.
        SoleIdInfo.check(activity);

        ICORE.importTakeOver(activity, zipPath, listener);
    }

    public void importTakeOverCenterPopUp(Activity activity, Callback<String> callback) {
        ICORE.importTakeOverCenterPopUp(activity, callback);
    }

    /**
     * 获取存档辅助类
     */
    public TakeOverClient getTakeOverClient(Activity activity) {
        // Checks identity before returning the core's TakeOverClient, so the client is created
        // after the check has run.
        SoleIdInfo.check(activity);

        return ICORE.getTakeOverClient(activity);
    }

    /**
     * 账号注销
     */
    public void deleteUserAccount(Activity callerActivity) {
        // The account deletion request is preceded by the same identity check as login and
        // payment.
        SoleIdInfo.check(callerActivity);

        ICORE.deleteUserAccount(callerActivity);
    }

    //--------------------------------分享--------------------------------------------------------

    /**
     * 文本分享
     *
     * @param text   文本分享内容
     */
    public void shareTextDialogPopUp(Activity activity, String type, String text, Callback<String> listener) {
        // The type string is passed unchanged; this class does not interpret it.
        ICORE.shareTextDialogPopUp(activity, type, text, listener);
    }

    /**
     * 图片分享
     *
     * @param imageFile 图片文件
     */
    public void sharePhotoDialogPopUp(Activity activity, File imageFile, String uploadType, String bizType, Callback<String> listener) {
        ICORE.sharePhotoDialogPopUp(activity, imageFile, uploadType, bizType, listener);
    }

    /**
     * 游戏录屏分享
     *
     * @param imageFile 封面图
     */
    public void shareVedioDialogPopUp(Activity activity, File imageFile, File vedioFile, String shareContent, String bizType, String gameType, Callback<String> listener) {
        // Parameter names are kept as spelled; the core receives the cover image, the video file
        // and the texts in the same order.
        ICORE.shareVedioDialogPopUp(activity, imageFile, vedioFile, shareContent, bizType, gameType, listener);
    }

    /**
     * 分享链接
     *
     * @param imageFile 分享链接内容中预览图片文件
     * @param shareLinkContent 分享链接内容
     */
    public void shareLinkDialogPopUp(Activity activity, String shareLink, File imageFile, String shareLinkContent, String shareSorCode, String gameType, String shareTag, Callback<String> listener) {
        // shareLink comes before imageFile here, while the core receives the arguments in exactly
        // this order.
        ICORE.shareLinkDialogPopUp(activity, shareLink, imageFile, shareLinkContent, shareSorCode, gameType, shareTag, listener);
    }

    /**
     * Like the other empty nested interfaces, this re-exports a framework type under ISDK, so game
     * code can refer to ISDK.CheckAppUpdateCallBack with only ISDK imported.
     */
    public interface CheckAppUpdateCallBack extends com.welnemex.sdk.frame.callback.CheckAppUpdateCallBack {

    }

    public interface SwitchAccountCallback extends com.welnemex.sdk.frame.callback.SwitchAccountCallback {

    }

    public interface SubmitCpOrderListener extends com.welnemex.sdk.frame.callback.SubmitCpOrderListener {

    }

    public interface JumpTaskIdListener extends com.welnemex.sdk.frame.callback.JumpTaskIdListener {

    }

    public interface StrategyStationTaskListener extends com.welnemex.sdk.frame.callback.StrategyStationTaskListener {

    }

    public interface CustomerRedPointListener extends com.welnemex.sdk.frame.callback.CustomerRedPointListener {

    }

    public interface SubmitCpTradeSnListener extends com.welnemex.sdk.frame.callback.SubmitCpTradeSnListener {

    }

    /**
     * 初始化翻译
     */
    public void translateInit(Context context, InitListener initListener) {
        // InitListener is the ISDK nested alias; translateTextToSystemLanguage below relies on the
        // core having been set up by this call.
        ICORE.translateInit(context, initListener);
    }

    /**
     * 翻译文本为系统语言
     *
     * @param callback 翻译结果回调
     */
    public void translateTextToSystemLanguage(Context context, String[] texts, Callback<String[]> callback) {
        // The target language is not a parameter: it is read from LanguageUtils at call time, so
        // the same texts translate differently after the device language changes. Results return
        // as a String array.
        ICORE.translateText(context, texts, LanguageUtils.getSystemLanguageCode(), callback);
    }

    /**
     * Scene type constants for the fbShare methods' sceneType argument, re-exported under ISDK.
     */
    public interface FBShareSceneType extends com.welnemex.sdk.frame.type.FBShareSceneType {

    }

    public interface WXShareSceneType extends com.welnemex.sdk.frame.type.WXShareSceneType {

    }

    public void openLinksInApp(Activity activity, String url) {
        // The two link openers differ only in the core method called, in-app versus external. The
        // URL is not checked here.
        ICORE.openLinksInApp(activity, url);
    }

    public void openLinks(Activity activity, String url) {
        ICORE.openLinks(activity, url);
    }

    /**
     * 上报CDN资源请求失败
     *
     * @param cdnUrl cdn的域名或者ip
     */
    public void cdnResourcesRequestFlowError(Context context, String cdnUrl, String extData) {
        // CDN reporting never goes through ICORE. It logs the inputs through LogCat, then hands
        // them to IpAddressInfo, which keeps the CDN bookkeeping, including the counter logged in
        // applicationOnCreate.
        LogCat.d("cdnResourcesRequestFlowError -> cdnUrl = " + cdnUrl + " extData = " + extData);
        IpAddressInfo.cdnResourcesRequestFlowError(context, cdnUrl, extData);
    }

    @Deprecated
    public void cdnResourcesRequestFlowComplete(Context context, String cdnUrl) {
        LogCat.d("cdnResourcesRequestFlowComplete -> cdnUrl = " + cdnUrl);
        // Deprecated, but still active: it logs and delegates to IpAddressInfo exactly like the
        // error variant.
        IpAddressInfo.cdnResourcesRequestFlowComplete(context, cdnUrl);
    }

    @Deprecated
    public void cdnResourcesRequestFlowLaunch(Context context, String cdnUrl) {
        LogCat.d("cdnResourcesRequestFlowLaunch -> cdnUrl = " + cdnUrl);
        // Deprecated start-of-flow report, handled like the two methods above, without the core.
        IpAddressInfo.cdnResourcesRequestFlowLaunch(context, cdnUrl);
    }

    public void openPageFullScreen(Activity activity, String url) {
        ICORE.openPageFullScreen(activity, url);
    }

    public void openReaPacketEvent(Activity activity) {
        ICORE.openReaPacketEvent(activity);
    }

    public void setJumpTaskIdListener(final JumpTaskIdListener _jumpTaskIdListener) {
        // The parameter name is kept as written; the listener is stored by the core, not here.
        ICORE.setJumpTaskIdListener(_jumpTaskIdListener);
    }

    public void setSubmitCpOrderListener(final SubmitCpOrderListener _jumpTaskIdListener) {
        // Despite its parameter name, the argument is a SubmitCpOrderListener and goes to the
        // core's order listener setter.
        ICORE.setSubmitCpOrderListener(_jumpTaskIdListener);
    }

    public void setStrategyStationTaskListener(final StrategyStationTaskListener _strategyStationTaskListener) {
        ICORE.setStrategyStationTaskListener(_strategyStationTaskListener);
    }

    public void setSubmitCpTradeSnFlow(SubmitCpTradeSnListener listener) {
        // Registers the trade-number listener with the core; no state is kept in this class.
        ICORE.setSubmitCpTradeSnFlow(listener);
    }

    /**
     * 当前角色VIP等级是否合规
     */
    public boolean getCurrentRoleVipLevelCompliance() {
        // No arguments: the core answers from the role data it already holds.
        return ICORE.getCurrentRoleVipLevelCompliance();
    }

    /**
     * 获取游戏邀请分享链接
     *
     * @param sceneId 分享场景
     */
    public String getGameInviteShareLink(Context context, String gameId, String channelId, String sign, String qcode, int sceneId, String shareTag) {
        // sceneId is turned into a string before forwarding, for example 2 becomes "2"; the other
        // fields pass unchanged, and the link string comes back synchronously.
        return ICORE.getGameInviteShareLink(context, gameId, channelId, sign, qcode, "" + sceneId, shareTag);
    }

    /**
     * LoginType, PayType and ProductType re-export the framework constant interfaces used as the
     * string arguments of login, payment and getProducts.
     */
    public interface LoginType extends com.welnemex.sdk.frame.type.LoginType {

    }

    public interface PayType extends com.welnemex.sdk.frame.type.PayType {

    }

    public interface ProductType extends com.welnemex.sdk.frame.type.ProductType {

    }

    /**
     * 设置脸谱回调接口。
     */
    public void setFacePaintingCallback(Callback<String> facePaintingCallback) {
        // Stored by the core; facePaintingDialogPopup presumably reports through it, but only the
        // core decides when it fires.
        ICORE.setFacePaintingCallback(facePaintingCallback);
    }

    /**
     * 打开Facebook主页
     */
    public boolean openFacebookPage(Activity activity, String pageId) {
        return ICORE.openFacebookPage(activity, pageId);
    }

    public boolean fbLikeFanPage(Activity activity) {
        return ICORE.fbLikeFanPage(activity);
    }

    /**
     * 微信分享网页
     */
    public void wxShareWebpage(Activity activity, final int sceneId, String title, String fileName, String webUrl, String extInfo, Bitmap shareBitmap, Callback<String> listener) {
        // The WeChat share methods all take sceneId from the WXShareSceneType constants and pass
        // every argument to the core unchanged.
        ICORE.wxShareWebpage(activity, sceneId, title, fileName, webUrl, extInfo, shareBitmap, listener);
    }

    /**
     * 微信分享小程序
     */
    public void wxShareMiniProgram(Activity activity, final int sceneId, String title, String fileName, String username, String path, String extInfo, Bitmap shareBitmap, Callback<String> listener) {
        ICORE.wxShareMiniProgram(activity, sceneId, title, fileName, username, path, extInfo, shareBitmap, listener);
    }

    /**
     * 微信分享音乐
     */
    public void wxShareMusic(Activity activity, final int sceneId, String title, String fileName, String musicUrl, String extInfo, Bitmap shareBitmap, Callback<String> listener) {
        ICORE.wxShareMusic(activity, sceneId, title, fileName, musicUrl, extInfo, shareBitmap, listener);
    }

    /**
     * 微信分享视频
     */
    public void wxShareVideo(Activity activity, final int sceneId, String title, String description, String videoUrl, Bitmap shareBitmap, Callback<String> listener) {
        ICORE.wxShareVideo(activity, sceneId, title, description, videoUrl, shareBitmap, listener);
    }

    /**
     * 微信分享纯文本
     *
     * @param text   文本分享内容
     */
    public void wxShareText(Activity activity, final int sceneId, String text, Callback<String> listener) {
        ICORE.wxShareText(activity, sceneId, text, listener);
    }

    /**
     * 微信分享图片
     *
     * @param shareBitmap 图片分享内容
     */
    public void wxShareImage(Activity activity, final int sceneId, Bitmap shareBitmap, Callback<String> listener) {
        ICORE.wxShareImage(activity, sceneId, shareBitmap, listener);
    }

    /**
     * fb分享链接
     *
     * @param quote       话题、描述等文字内容
     * @param contentUrl  分享目标链接
     */
    public void fbShareLink(Activity activity, final int sceneType, final String contentUrl, final String quote, final Callback<String> callback) {
        // Note the order here: contentUrl comes before quote, matching the core's signature.
        ICORE.fbShareLink(activity, sceneType, contentUrl, quote, callback);
    }

    /**
     * fb分享多张照片
     *
     * @param sketches    话题、描述等文字内容
     * @param photoPaths  多张照片文件
     */
    public void fbSharePhoto(Activity activity, final int sceneType, final List<File> photoPaths, final String sketches, final Callback<String> callback) {
        // File-based overload. The bitmap overload below swaps the order, putting sketches before
        // the list, so the two can be told apart by their argument types.
        ICORE.fbSharePhoto(activity, sceneType, photoPaths, sketches, callback);
    }

    public void fbSharePhoto(Activity activity, final int sceneType, final String sketches, final List<Bitmap> shareBitmaps, final Callback<String> callback) {
        ICORE.fbSharePhoto(activity, sceneType, sketches, shareBitmaps, callback);
    }

    /**
     * fb分享视频
     *
     * @param contentUrl  分享目标链接
     * @param quote       话题、描述等文字内容
     * @param thumbBitmap 缩略图
     * @param videoFile   视频文件
     */
    public void fbShareVideo(Activity activity, final int sceneType, final String contentUrl, final String quote, final Bitmap thumbBitmap, final File videoFile, final String placeId, final Callback<String> callback) {
        // placeId is forwarded as is; this class does not check whether the video file exists.
        ICORE.fbShareVideo(activity, sceneType, contentUrl, quote, thumbBitmap, videoFile, placeId, callback);
    }

    /**
     * fb分享多张照片和视频
     *
     * @param sketches     话题、描述等文字内容
     * @param photoBitmaps 多张照片Bitmap
     * @param videoFiles   视频文件
     */
    public void fbShareMedia(Activity activity, final int sceneType, final List<Bitmap> photoBitmaps, final List<File> videoFiles, final String sketches, final Callback<String> callback) {
        // Mixed media share: photo bitmaps and video files are separate lists handed to the core
        // together.
        ICORE.fbShareMedia(activity, sceneType, photoBitmaps, videoFiles, sketches, callback);
    }

    /**
     * tw分享
     */
    public void twComposeTweets(Activity activity, String type, Bitmap shareBitmap, String[] tags, boolean isEquity, Callback<String> callback) {
        // tags and isEquity are passed through untouched to the core's tweet composer.
        ICORE.twComposeTweets(activity, type, shareBitmap, tags, isEquity, callback);
    }

    public void splashPopUp(Activity activity, long durationMillis, SplashListener listener) {
        // Three overloads differ only in how the splash is chosen: default, by style number, or by
        // name. durationMillis is passed through in milliseconds.
        ICORE.splashPopUp(activity, durationMillis, listener);
    }

    public void splashPopUp(Activity activity, long durationMillis, int splashStyle, SplashListener listener) {
        ICORE.splashPopUp(activity, durationMillis, splashStyle, listener);
    }

    public void splashPopUp(Activity activity, long durationMillis, String splashName, SplashListener listener) {
        ICORE.splashPopUp(activity, durationMillis, splashName, listener);
    }

    public void splashRecoUp(Activity activity) {
        // Forwards the request to recover from the splash to the core; no state here.
        ICORE.splashRecoUp(activity);
    }

    public void guestBindingPopUp(Activity callerActivity, Callback<String> listener) {

        // No identity check, unlike the login methods; the listener goes straight to the core.
        ICORE.guestBindingPopUp(callerActivity, listener);
    }

    public boolean advertReady(Activity activity, AdsListener listener) {
        // The ready result comes from the core. advertShow is a separate call, and this class does
        // not link the two.
        return ICORE.advertReady(activity, listener);
    }

    public boolean advertShow(Activity activity) {
        return ICORE.advertShow(activity);
    }

    //--------------------------------录屏--------------------------------------------------------

    public boolean recordScreenInit(Activity activity, RecordListener listener) {
        // Returns the core's result. The pause, resume, start and stop calls below are plain
        // forwards, and any required order between them is enforced only by the core.
        return ICORE.recordScreenInit(activity, listener);
    }

    public void recordScreenPause(Activity activity) {
        ICORE.recordScreenPause(activity);
    }

    public void recordScreenResume(Activity activity) {
        ICORE.recordScreenResume(activity);
    }

    public void recordScreenStart(Activity activity) {
        ICORE.recordScreenStart(activity);
    }

    public void recordScreenStop(Activity activity) {
        ICORE.recordScreenStop(activity);
    }

    //--------------------------------数据上报--------------------------------------------------------

    public void reportGameResourceLoad(Context context, String stage, String status, String extData, Callback<String> callback) {
        // Report wrappers pass a Context, not an Activity, so they can run without a visible
        // screen; results arrive through the callback.
        ICORE.reportGameResourceLoad(context, stage, status, extData, callback);
    }

    public void reportRoleClickVipTask(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel, String taskId, String taskName, Callback<String> callback) {
        ICORE.reportRoleClickVipTask(context, serverId, serverName, roleId, roleName, roleLevel, vipLevel, taskId, taskName, callback);
    }

    public void reportRoleCompleteAllDailyTask(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, int vipLevel, Callback<String> callback) {
        // Where vipLevel is an int, it is turned into a string, for example 5 becomes "5". Report
        // methods whose vipLevel is already a String pass it through unchanged.
        ICORE.reportRoleCompleteAllDailyTask(context, serverId, serverName, roleId, roleName, roleLevel, "" + vipLevel, callback);
    }

    public void reportRoleCompleteNewbie(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, int vipLevel, Callback<String> callback) {
        ICORE.reportRoleCompleteNewbie(context, serverId, serverName, roleId, roleName, roleLevel, "" + vipLevel, callback);
    }

    public void reportRoleCreate(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, int vipLevel, Callback<String> callback) {
        ICORE.reportRoleCreate(context, serverId, serverName, roleId, roleName, roleLevel, "" + vipLevel, callback);
    }

    public void reportRoleDiamondChange(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel, String changeType, String changeReason, String changeAmount, String beforeAmount, String afterAmount, String itemId, String extData, Callback<String> callback) {
        // All amount fields are already strings and reach the core untouched; no arithmetic or
        // checking happens here.
        ICORE.reportRoleDiamondChange(context, serverId, serverName, roleId, roleName, roleLevel, vipLevel, changeType, changeReason, changeAmount, beforeAmount, afterAmount, itemId, extData, callback);
    }

    public void reportRoleEnter(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, int vipLevel, Callback<String> callback) {
        ICORE.reportRoleEnter(context, serverId, serverName, roleId, roleName, roleLevel, "" + vipLevel, callback);
    }

    public void reportRoleJoinGameGuild(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, int vipLevel, Callback<String> callback) {
        ICORE.reportRoleJoinGameGuild(context, serverId, serverName, roleId, roleName, roleLevel, "" + vipLevel, callback);
    }

    public void reportRoleLevelUp(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, int vipLevel, Callback<String> callback) {
        ICORE.reportRoleLevelUp(context, serverId, serverName, roleId, roleName, roleLevel, "" + vipLevel, callback);
    }

    public void reportRolePayCardTask(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel, String cardId, String taskId, String taskStatus, Callback<String> callback) {
        // vipLevel is a String here, so no conversion, unlike the int-taking role reports.
        ICORE.reportRolePayCardTask(context, serverId, serverName, roleId, roleName, roleLevel, vipLevel, cardId, taskId, taskStatus, callback);
    }

    public void reportRoleQuit(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, int vipLevel, Callback<String> callback) {
        ICORE.reportRoleQuit(context, serverId, serverName, roleId, roleName, roleLevel, "" + vipLevel, callback);
    }

    public void reportRoleVipTask(Context context, String serverId, String serverName, String roleId, String roleName, String roleLevel, String vipLevel, String taskId, String taskName, Callback<String> callback) {
        ICORE.reportRoleVipTask(context, serverId, serverName, roleId, roleName, roleLevel, vipLevel, taskId, taskName, callback);
    }

    public void reportServerEnter(Context context, String serverId, String serverName, String serverState, String extData, Callback<String> callback) {
        // serverState and extData are passed through as given.
        ICORE.reportServerEnter(context, serverId, serverName, serverState, extData, callback);
    }

    @Deprecated
    public void reportServerSelect(Context context, String serverId, String serverName, String serverState, String extData, Callback<String> callback) {
        // Deprecated, yet still forwarded to the core's reportServerSelect.
        ICORE.reportServerSelect(context, serverId, serverName, serverState, extData, callback);
    }

    /**
     * Local debug logger for this class only, used by applicationOnCreate and the CDN flow
     * methods; it bypasses CustomLog, so setDebug does not silence it.
     */
    private static class LogCat {
        private static final String TAG = "SDKCoreInterface";

        static void d(String msg) {
            // The tag is repeated inside the message, and the current VersionInfo string
            // (including the core version set in initCore) is appended after " - ".
            Log.d(TAG, TAG + ":" + msg + " - " + VersionInfo.getVersionInfo());
        }
    }

    /**
     * SplashListener, RecordListener and the other nested interfaces here are type aliases for
     * framework callbacks, letting callers implement ISDK.X without importing the framework
     * packages.
     */
    public interface SplashListener extends com.welnemex.sdk.frame.callback.SplashListener {

    }

    public interface RecordListener extends com.welnemex.sdk.frame.callback.RecordListener {

    }

    public interface InitListener extends com.welnemex.sdk.frame.callback.InitListener {

    }

    public interface ExitGameCallback extends com.welnemex.sdk.frame.callback.ExitGameCallback {

    }

    public interface Callback2<T1, T2> extends com.welnemex.sdk.frame.callback.Callback2<T1, T2> {

    }

    /**
     * Generic result callback used by most asynchronous methods above; T is String for most calls
     * and a map or array for product queries and translation.
     */
    public interface Callback<T> extends com.welnemex.sdk.frame.callback.Callback<T> {

    }

    public interface AdsListener extends com.welnemex.sdk.frame.callback.AdsListener {

    }
}
