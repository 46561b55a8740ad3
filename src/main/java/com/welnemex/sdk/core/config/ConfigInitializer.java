package com.welnemex.sdk.core.config;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.frame.IApplication;
import com.welnemex.sdk.frame.IConfig;
import com.welnemex.sdk.frame.info.GameConfig;

import java.io.File;
import java.util.Locale;

/**
 * Applies the game's local configuration (GameConfig, read from the manifest and the config asset)
 * to the SDK core once per process, before any Activity starts.
 */
public class ConfigInitializer {
    private static final String TAG = "ConfigInitializer";
    private static final String META_GAME_MAIN_ACTIVITY = "GAME_MAIN_ACTIVITY";

    /** Debug mode, set through ISDK.setDebug. */
    public static boolean isDebug = false;

    /** Class name of the game's main Activity; the channel SDKs start when it is created. */
    public static String gameActivityName = "";

    /**
     * Called from IApplication.attachBaseContext right after GameConfig.initData, main process only.
     */
    public static void initChannelSdks(IApplication application) {
        gameActivityName = findGameActivityName(application);

        String market = GameConfig.getMarketChannelControl();
        if (!TextUtils.isEmpty(market)) {
            SdkConfig.marketChannel = market.trim().toLowerCase(Locale.US);
        }

        SdkConfig.ChannelSwitches.GUEST = GameConfig.getLoginTypeSwitchGuest();
        SdkConfig.ChannelSwitches.FACEBOOK = GameConfig.getLoginTypeSwitchFacebook();
        SdkConfig.ChannelSwitches.GOOGLE = GameConfig.getLoginTypeSwitchGoogle();
        SdkConfig.ChannelSwitches.TWITTER = GameConfig.getLoginTypeSwitchTwitter();
        SdkConfig.ChannelSwitches.NAVER = GameConfig.getLoginTypeSwitchNaver();
        SdkConfig.ChannelSwitches.WECHAT = GameConfig.getLoginTypeSwitchWechat();
        SdkConfig.ChannelSwitches.AMAZON = GameConfig.getLoginTypeSwitchAmazon();
        SdkConfig.ChannelSwitches.HMS = GameConfig.getLoginTypeSwitchHms();
        SdkConfig.ChannelSwitches.UID = GameConfig.getLoginTypeSwitchUID();

        SdkConfig.ChannelSwitches2.FACEBOOK = GameConfig.getLoginFacebookWebControl();
        SdkConfig.ChannelSwitches2.GOOGLE = GameConfig.getLoginGoogleWebControl();
        SdkConfig.ChannelSwitches2.TWITTER = GameConfig.getLoginTwitterWebControl();
        SdkConfig.ChannelSwitches2.NAVER = GameConfig.getLoginNaverWebControl();
        SdkConfig.ChannelSwitches2.WECHAT = GameConfig.getLoginWechatWebControl();
        SdkConfig.ChannelSwitches2.AMAZON = GameConfig.getLoginAmazonWebControl();
        SdkConfig.ChannelSwitches2.HMS = GameConfig.getLoginHmsWebControl();

        SdkConfigProxy.WEB_LOGIN.FACEBOOK = GameConfig.getLoginFacebookWebControl();
        SdkConfigProxy.WEB_LOGIN.GOOGLE = GameConfig.getLoginGoogleWebControl();

        BlackLog.showLogI(TAG, "initChannelSdks -> gameActivity:" + gameActivityName
                + " channel:" + SdkConfig.channel + " marketChannel:" + SdkConfig.marketChannel);
    }

    /**
     * The Activity named by a GAME_MAIN_ACTIVITY meta-data (set on the splash Activity), else the
     * launcher Activity itself.
     */
    private static String findGameActivityName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    if (activity.metaData != null) {
                        String name = activity.metaData.getString(META_GAME_MAIN_ACTIVITY);
                        if (!TextUtils.isEmpty(name)) {
                            return name;
                        }
                    }
                }
            }
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "findGameActivityName -> " + e);
        }
        Intent launch = pm.getLaunchIntentForPackage(context.getPackageName());
        if (launch != null && launch.getComponent() != null) {
            return launch.getComponent().getClassName();
        }
        return "";
    }

    /** Shared SDK folder on external storage: {@code <external>/<IConfig external dir>/<IConfig sdk dir>}. */
    public static String getSdCardRootDir() {
        File root = new File(Environment.getExternalStorageDirectory(), IConfig.getExternalStorageDirectory());
        return new File(root, IConfig.getSdkDirectoryName()).getAbsolutePath();
    }

    /** This app's folder inside the shared SDK folder, named by its package. */
    public static String getSdCardAppDir(Context context) {
        return new File(getSdCardRootDir(), context.getPackageName()).getAbsolutePath();
    }
}
