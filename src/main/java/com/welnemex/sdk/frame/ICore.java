/*
 * Declares what the SDK core must provide: Android lifecycle, input and window hooks that each
 * receive the host Activity, plus login, payment, sharing, splash, permission, event reporting,
 * advertising, screen recording, translation and WeChat callback entry points. Most operations
 * report results through ISDK callback or listener types, usually ISDK.Callback<String>, while
 * methods with a return type give their result directly. Members are implicitly public and
 * abstract with no default bodies, so any method added here must be implemented by every
 * implementing class.
 */
package com.welnemex.sdk.frame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.welnemex.sdk.component.TakeOverClient;
import com.welnemex.sdk.frame.info.AppLaunchDataInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface ICore {
    /**
     * Takes the Application rather than an Activity, so it can be invoked with no Activity at
     * hand; the lifecycle methods that follow are named after Activity callbacks and take an
     * Activity first.
     */
    public void applicationOnCreate(Application application);

    public void onCreate(Activity activity, Bundle savedInstanceState);

    public void onStart(Activity activity);

    public void onResume(Activity activity);

    public void onRestart(Activity activity);

    public void onNewIntent(Activity activity, Intent intent);

    public void setDebug(boolean isDebug);

    public void onSaveInstanceState(Activity activity, Bundle outState);

    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState);

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Parameters mirror Activity.onRequestPermissionsResult, where permissions and grantResults
     * are parallel arrays of the same length.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public void onConfigurationChanged(Activity activity, Configuration newConfig);

    /**
     * Returns boolean, matching the Activity.onKeyUp signature it is named after.
     */
    public boolean onKeyUp(Activity activity, int keyCode, KeyEvent event);

    public void setSubmitCpOrderListener(ISDK.SubmitCpOrderListener listener);

    public void setStrategyStationTaskListener(ISDK.StrategyStationTaskListener taskListener);

    public void setJumpTaskIdListener(ISDK.JumpTaskIdListener taskListener);

    public void setSubmitCpTradeSnFlow(ISDK.SubmitCpTradeSnListener listener);

    public void openInAppGooglePlayReviews(Activity activity);

    /**
     * Two overloads: the second adds a String type before the callback, and quickLogin takes the
     * same arguments as that second form.
     */
    public void login(Activity activity, ISDK.Callback<String> callback);

    public void login(Activity activity, String type, ISDK.Callback<String> callback);

    public void quickLogin(Activity activity, String type, ISDK.Callback<String> callback);

    public void appUserCenterPopUp(Activity activity, ISDK.Callback<String> callback);

    /**
     * Fifteen String parameters, cost among them, precede the callback; as they share one type,
     * the compiler cannot catch two swapped arguments, so callers must follow this exact order.
     */
    public void payInApp(Activity activity, String goodId, String cost, String goodName, String extendData, String roleId, String roleName, String roleLevel, String serverId, String serverName, String vipLevel, String diamond, String guildName, String sdkKey, String oldOrderId, String notifyUrl, ISDK.Callback<String> callback);

    /**
     * Same parameter list as payInApp; paySubsPriceChange below repeats it too.
     */
    public void paySubs(Activity activity, String goodId, String cost, String goodName, String extendData, String roleId, String roleName, String roleLevel, String serverId, String serverName, String vipLevel, String diamond, String guildName, String sdkKey, String oldOrderId, String notifyUrl, ISDK.Callback<String> callback);

    public void paySubsPriceChange(Activity activity, String goodId, String cost, String goodName, String extendData, String roleId, String roleName, String roleLevel, String serverId, String serverName, String vipLevel, String diamond, String guildName, String sdkKey, String oldOrderId, String notifyUrl, ISDK.Callback<String> callback);

    /**
     * The list of paySubs plus oldGoodId, placed after notifyUrl and just before the callback,
     * making sixteen Strings.
     */
    public void paySubsChange(Activity activity, String goodId, String cost, String goodName, String extendData, String roleId, String roleName, String roleLevel, String serverId, String serverName, String vipLevel, String diamond, String guildName, String sdkKey, String oldOrderId, String notifyUrl, String oldGoodId, ISDK.Callback<String> callback);

    public void userServiceTermPopUp(Activity activity, ISDK.Callback<String> callback);

    public void subsServiceTermPopUp(Activity activity, ISDK.Callback<String> callback);

    public void importTakeOver(Activity activity, String code, ISDK.Callback<String> callback);

    public void importTakeOverCenterPopUp(Activity activity, ISDK.Callback<String> callback);

    public void askClearAppGuestInfoPopUp(Activity activity, ISDK.Callback<String> callback);

    public void appGuestLogin(Activity activity, ISDK.Callback<String> callback);

    public void guestBindingPopUp(Activity activity, ISDK.Callback<String> callback);

    /**
     * Takes a Context and returns its result directly, unlike askClearAppGuestInfoPopUp, which
     * needs an Activity and reports through a callback.
     */
    public boolean clearAppGuestInfo(Context context);

    public void deleteUserAccount(Activity activity);

    public void feedBackDialogPopUp(Activity activity);

    public void shareTextDialogPopUp(Activity activity, String shareChannel, String shareContent, ISDK.Callback<String> callback);

    public void shareVedioDialogPopUp(Activity activity, File vedio, File vedioCover, String shareChannel, String shareContent, String shareUrl, ISDK.Callback<String> callback);

    public void sharePhotoDialogPopUp(Activity activity, File photo, String shareChannel, String shareContent, ISDK.Callback<String> callback);

    /**
     * Unlike the other share pop-ups, shareChannel comes second, ahead of the thumbnail file, and
     * an sdkKey precedes the callback.
     */
    public void shareLinkDialogPopUp(Activity activity, String shareChannel, File thumbLinkPhoto, String shareLinkUrl, String shareTitle, String shareContent, String sdkKey, ISDK.Callback<String> callback);

    public void fbShareMedia(Activity activity, int scene, List<Bitmap> photos, List<File> videos, String dataExtend, ISDK.Callback<String> callback);

    public void fbShareLink(Activity activity, int scene, String title, String url, ISDK.Callback<String> callback);

    /**
     * List<Bitmap> and List<File> erase to the same List type, so these two overloads stay
     * distinct only because dataExtend sits before the list here and after it in the next one;
     * keep that order.
     */
    public void fbSharePhoto(Activity activity, int scene, String dataExtend, List<Bitmap> photos, ISDK.Callback<String> callback);

    public void fbSharePhoto(Activity activity, int scene, List<File> photoFiles, String dataExtend, ISDK.Callback<String> callback);

    public void fbShareVideo(Activity activity, int scene, String title, String description, Bitmap previewPhoto, File video, String dataExtendPhoto, ISDK.Callback<String> callback);

    public void twComposeTweets(Activity activity, String text, Bitmap photo, String[] filePaths, boolean isProxy, ISDK.Callback<String> callback);

    /**
     * The final modifiers on parameters are not part of the signature, so implementers may omit
     * them.
     */
    public void switchAccount(final Activity activity, final ISDK.SwitchAccountCallback callback);

    /**
     * Returns the id directly, with no Activity or callback.
     */
    public String getUserId();

    public void exitGameDialogPopUp(Activity activity, ISDK.ExitGameCallback exitGameCallback);

    public String getLatestLoginToken(Activity activity);

    public Bitmap makeSplashBitmap(final Activity activity);

    public Bitmap makeSplashPermissionTipsBitmap(final Activity activity);

    /**
     * Three overloads chosen by the third argument: a String key, none, or an int resource id;
     * minDurTime is a long in all of them.
     */
    public void splashPopUp(Activity activity, long minDurTime, String compeleBitmapKey, ISDK.SplashListener splashListener);

    public void splashPopUp(Activity activity, long minDurTime, ISDK.SplashListener splashListener);

    public void splashPopUp(Activity activity, long minDurTime, int resId, ISDK.SplashListener splashListener);

    public void splashRecoUp(Activity activity);

    public void gamDialogPopUp(Activity activity);

    public void onWindowAttributesChanged(Activity activity, WindowManager.LayoutParams params);

    public void onPause(Activity activity);

    public boolean onCreateOptionsMenu(Activity activity, Menu menu);

    public boolean onOptionsItemSelected(Activity activity, MenuItem item);

    public void requestPermissions(Activity activity, String[] permissions, ISDK.Callback<String> callback);

    /**
     * The longer form adds a requestCode, a permissionsName string and a first-request flag around
     * the permission array, while the short form takes only the array and callback.
     */
    public void requestPermissions(final Activity activity, final int requestCode, final String[] permissions, final String permissionsName, final boolean isFirstRequestPermissions, final ISDK.Callback<String> callback);

    /**
     * Results arrive as HashMap<String, String>; the parameter type is ArrayList rather than List,
     * so callers holding another List must copy it first. The second overload adds an orderId.
     */
    public void getProducts(Activity activity, ArrayList<String> goodList, ISDK.Callback<HashMap<String, String>> callback);

    public void getProducts(Activity activity, ArrayList<String> goodList, String orderId, ISDK.Callback<HashMap<String, String>> callback);

    public void onStop(Activity activity);

    public void onDestroy(Activity activity);

    public void fiveStarPraiseDialogPopUp(Activity activity);

    public void checkAppUpdate(Activity activity, ISDK.CheckAppUpdateCallBack callback);

    public AppLaunchDataInfo getAppLaunchDataInfo(Activity activity);

    public int getVersionCode();

    public String getVersionDate();

    /**
     * The role report methods share the order serverId, serverName, roleId, roleName, gameLevel,
     * roleVipLevel, all Strings, so a swap compiles silently.
     */
    public void reportRoleCreate(Context context, String serverId, String serverName, String roleId, String roleName, String gameLevel, String roleVipLevel, ISDK.Callback<String> callback);

    public void reportRoleLevelUp(Context context, String serverId, String serverName, String roleId, String roleName, String gameLevel, String roleVipLevel, ISDK.Callback<String> callback);

    public void reportRoleEnter(Context context, String serverId, String serverName, String roleId, String roleName, String gameLevel, String roleVipLevel, ISDK.Callback<String> callback);

    public void reportRoleQuit(Context context, String serverId, String serverName, String roleId, String roleName, String gameLevel, String roleVipLevel, ISDK.Callback<String> callback);

    /**
     * The two server reports stop at roleName and carry no level fields.
     */
    public void reportServerEnter(Context context, String serverId, String serverName, String roleId, String roleName, ISDK.Callback<String> callback);

    public void reportServerSelect(Context context, String serverId, String serverName, String roleId, String roleName, ISDK.Callback<String> callback);

    /**
     * The VIP task reports put taskId, taskDescription and taskStatus before the server and role
     * fields, and end with roleVipLevel but no gameLevel.
     */
    public void reportRoleVipTask(Context context, String taskId, String taskDescription, String taskStatus, String serverId, String serverName, String roleId, String roleName, String roleVipLevel, ISDK.Callback<String> callback);

    public void reportRoleCompleteNewbie(Context context, String serverId, String serverName, String roleId, String roleName, String gameLevel, String roleVipLevel, ISDK.Callback<String> callback);

    public void reportRoleCompleteAllDailyTask(Context context, String serverId, String serverName, String roleId, String roleName, String gameLevel, String roleVipLevel, ISDK.Callback<String> callback);

    public void reportRoleClickVipTask(Context context, String taskId, String taskDescription, String taskStatus, String serverId, String serverName, String roleId, String roleName, String roleVipLevel, ISDK.Callback<String> callback);

    public void reportRoleJoinGameGuild(Context context, String serverId, String serverName, String roleId, String roleName, String gameLevel, String roleVipLevel, ISDK.Callback<String> callback);

    /**
     * Carries no server or role fields, only a resource type, resource id and gameLevel.
     */
    public void reportGameResourceLoad(Context context, String resourceType, String resourceId, String gameLevel, ISDK.Callback<String> callback);

    /**
     * Ends with roleLevel and payCardName where the other task reports use roleVipLevel.
     */
    public void reportRolePayCardTask(Context context, String taskId, String taskDescription, String taskStatus, String serverId, String serverName, String roleId, String roleName, String roleLevel, String payCardName, ISDK.Callback<String> callback);

    public void openPageFullScreen(Activity activity, String pageUrl);

    public TakeOverClient getTakeOverClient(Activity activity);

    public boolean advertShow(Activity activity);

    /**
     * advertShow takes only the Activity, whereas advertReady also takes an ISDK.AdsListener; both
     * return boolean.
     */
    public boolean advertReady(Activity activity, ISDK.AdsListener adsListener);

    public void openReaPacketEvent(Activity activity);

    public void openStrategyStation(Activity activity);

    public void openCustomerServicePage(Activity activity);

    /**
     * Touch hooks return boolean, as the Activity methods of the same names do.
     */
    public boolean onTouchEvent(Activity activity, MotionEvent event);

    public void setCustomerRedPointListener(ISDK.CustomerRedPointListener listener);

    public boolean bulletinDialogPopUp(Activity activity);

    public boolean openFacebookPage(Activity activity, String ids);

    public boolean dispatchTouchEvent(Activity activity, MotionEvent ev);

    public void onBackPressed(Activity activity);

    /**
     * Takes a Context, not an Activity, with an int openPageType and a page URL beside the text.
     */
    public boolean sendLocalNotification(Context context, int openPageType, String openPageUrl, String text);

    public boolean fbLikeFanPage(Activity activity);

    public boolean openGooglePlayStore(Activity activity);

    public void onWindowFocusChanged(Activity activity, boolean hasFocus);

    /**
     * Every wx share method takes an int scene right after the Activity and reports through
     * ISDK.Callback<String>.
     */
    public void wxShareText(Activity activity, int scene, String shareContent, ISDK.Callback<String> callback);

    public void wxShareImage(Activity activity, int scene, Bitmap image, ISDK.Callback<String> callback);

    public void wxShareMusic(Activity activity, int scene, String shareTitle, String sharSummary, String musicUrl, String image, Bitmap iconBitmap, ISDK.Callback<String> callback);

    public void wxShareMiniProgram(Activity activity, int scene, String userName, String shareTitle, String sharSummary, String createTemplate, String icon, Bitmap iconBitmap, ISDK.Callback<String> callback);

    /**
     * Declared without public, yet interface methods are implicitly public, so implementers must
     * still declare it public.
     */
    void wxShareVideo(Activity activity, int scene, String shareTitle, String sharSummary, String videoUrl, Bitmap previewPhoto, ISDK.Callback<String> callback);

    void wxShareWebpage(Activity activity, int scene, String shareTitle, String sharSummary, String link, String image, Bitmap iconBitmap, ISDK.Callback<String> callback);

    /**
     * These four take types from the imported Tencent open SDK: an IWXAPIEventHandler for creation
     * and new intents, then a BaseReq or BaseResp.
     */
    public void WXAPIEventOnCreate(Activity activity, Bundle savedInstanceState, IWXAPIEventHandler wxapiEventHandler);

    public void WXAPIEventOnNewIntent(Activity activity, Intent intent, IWXAPIEventHandler wxapiEventHandler);

    public void WXAPIEventOnReq(Activity activity, BaseReq baseReq);

    public void WXAPIEventOnResp(Activity activity, BaseResp baseResp);

    public void translateInit(Context context, ISDK.InitListener initListener);

    /**
     * Returns translations through ISDK.Callback<String[]>, the only callback here typed with an
     * array.
     */
    public void translateText(Context context, String[] textToTranslate, String destLanguage, ISDK.Callback<String[]> callback);

    public void openNotificationSetting(Activity activity);

    public boolean isOpenedNotification(Activity activity);

    public void setFacePaintingCallback(ISDK.Callback<String> callback);

    public boolean facePaintingDialogPopup(Activity activity);

    public boolean bulletinEventDialogPopup(Activity activity);

    /**
     * Unlike the other reports it begins with roleId, not serverId, and passes thirteen Strings,
     * counts and isPay included; only the first ten carry final, which implementers need not copy.
     */
    public void reportRoleDiamondChange(final Context context, final String roleId, final String roleName, final String serverId, final String serverName, final String gameId, final String diamondType, final String oldDiamondCount, final String currentDiamondCount, final String isPay, String changeAmount, String changeReason, String extraData, String status, ISDK.Callback<String> callback);

    public boolean openMoreGame(Activity activity);

    /**
     * isShowFloatBall and showFloatBall return boolean while hideFloatBall returns nothing.
     */
    public boolean isShowFloatBall();

    public void hideFloatBall();

    public boolean showFloatBall();

    public void openNaverHome(Activity activity);

    /**
     * Returns a String directly from the server, role, media and campaign arguments, with no
     * callback.
     */
    public String getGameInviteShareLink(Context context, String serverId, String serverName, String roleId, String roleName, String mediaId, String campaignId);

    /**
     * Only initialization takes a listener and returns boolean; start, stop, pause and resume take
     * just the Activity and return nothing.
     */
    public boolean recordScreenInit(Activity activity, ISDK.RecordListener listener);

    public void recordScreenStart(Activity activity);

    public void recordScreenStop(Activity activity);

    public void recordScreenPause(Activity activity);

    public void recordScreenResume(Activity activity);

    public void openLinksInApp(Activity activity, String url);

    public void openLinks(Activity activity, String url);

    public boolean getCurrentRoleVipLevelCompliance();

    /**
     * Takes a goodId and returns boolean, unlike paySubs, which reports through a callback.
     */
    public boolean jumpGooglePlaySubsPage(Activity activity, String goodId);
}
