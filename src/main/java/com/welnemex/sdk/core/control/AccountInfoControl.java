/*
 * Keeps the SDK's remembered login state. The last account, password, login time, user type,
 * nickname, user id and per-type tokens go to shared preferences through SharedPreferencesControl.
 * The saved account list goes to an AccountDbHelper database with Base64-encoded passwords, and
 * SdCardFileControl keeps a copy of it. Cached passwords are returned only while their stored time
 * is under 28 days old. getLoginSuccessUserType also sets SdkConfig's first-login flag. init posts
 * a bind-init request; on success it may prefetch a reward image, and on error it clears
 * SdkConfig's bind-gift fields.
 */
package com.welnemex.sdk.core.control;

import android.content.Context;
import android.text.TextUtils;

import com.black.tools.algorithm.Base64;
import com.black.tools.algorithm.Base64DecoderException;
import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.component.callback.DownloadFileCallback;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.data.db.AccountDbHelper;
import com.welnemex.sdk.core.data.entity.AuthAccountEntity;
import com.welnemex.sdk.core.util.NetworkUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;
import com.welnemex.sdk.frame.info.GameConfig;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class AccountInfoControl {

    /**
     * Saves nothing unless both account and password are non-empty. The time is stored as epoch
     * milliseconds in a string, which getLastLoginSuccessPwd later parses.
     */
    public static void saveLoginInfo(Context context, String account, String password) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (TextUtils.isEmpty(password)) {
            return;
        }
        SharedPreferencesControl.putString(context, "LastLoginAccount", account);
        SharedPreferencesControl.putString(context, "LastLoginPassword", password);
        SharedPreferencesControl.putString(context, "LastLoginTime", new Date().getTime() + "");
    }

    public static String getLastLoginSuccessAccount(Context context) {
        return SharedPreferencesControl.getString(context, "LastLoginAccount", "");
    }

    public static String getLastLoginSuccessPwd(Context context) {
        // The age check divides elapsed milliseconds by 1000 and compares the result with 2419200
        // seconds (28 days). A login 30 days ago gives 2592000, so the stored password is blanked
        // and "" is returned. With no saved time the default is now, so the age is about zero. A
        // non-numeric stored time makes Long.parseLong throw NumberFormatException.
        String timeString = getLastLoginSuccessTime(context);
        //距离此次登录大于28天就不返回缓存密码
        if ((new Date().getTime() - Long.parseLong(timeString)) / 1000 < 60 * 60 * 24 * 28) {
            return SharedPreferencesControl.getString(context, "LastLoginPassword", "");
        } else {
            // An expired password is overwritten, not just withheld, so it stays empty until
            // saveLoginInfo stores a new one.
            SharedPreferencesControl.putString(context, "LastLoginPassword", "");
        }
        return "";
    }

    public static String getLastLoginSuccessTime(Context context) {
        // Defaulting to the current time keeps the caller's Long.parseLong working before any
        // login has been saved.
        return SharedPreferencesControl.getString(context, "LastLoginTime", new Date().getTime() + "");
    }

    /**
     * A negative type or an empty nickname rejects the whole save, so type and nickname are always
     * written together.
     */
    public static void saveLoginSuccessUserType(Context context, int userType, String nickName) {
        if (userType < 0) {
            return;
        }
        if (TextUtils.isEmpty(nickName)) {
            return;
        }
        SharedPreferencesControl.putInt(context, "LoginSuccessFlag", userType);
        SharedPreferencesControl.putString(context, "LastLoginNickname", nickName);
        BlackLog.showLogI("AccountInfoControl saveLoginSuccessUserType -> userType:" + userType + " nickName:" + nickName);
    }

    public static String getLoginNickName(Context context) {
        return SharedPreferencesControl.getString(context, "LastLoginNickname", "");
    }

    /**
     * The default of -1 means nothing was ever saved. That case marks a first login and returns 4
     * if GameConfig.getFirstAutoLoginGuestControl() is true, else 0. Any stored value of 0 or more
     * clears the first-login flag, so every call also updates SdkConfig.
     */
    public static int getLoginSuccessUserType(Context context) {
        int userType = SharedPreferencesControl.getInt(context, "LoginSuccessFlag", -1);
        if (userType < 0) {
            SdkConfig.setFirstLogin(true);
            if (GameConfig.getFirstAutoLoginGuestControl()) {
                userType = 4;
            } else {
                userType = 0;
            }
        } else {
            SdkConfig.setFirstLogin(false);
        }
        return userType;
    }

    public static void saveLoginSuccessUserId(Context context, String userId){
        // An empty id is ignored and the previously stored id stays.
        if (TextUtils.isEmpty(userId)) {return;}
        SharedPreferencesControl.putString(context, "LastLoginUserId", userId);
    }

    public static String getLoginSuccessUserId(Context context) {
        return SharedPreferencesControl.getString(context, "LastLoginUserId", "");
    }

    /**
     * 存储账号信息
     */
    public static void saveAccountData(Context context, String account, String password) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        if (TextUtils.isEmpty(password)) {
            return;
        }
        AccountDbHelper accountDbHelper = new AccountDbHelper(context);
        // An existing row is updated, otherwise one is inserted, so each account keeps one row.
        // The stored time is what getAccountPwd uses for its 28-day age check.
        boolean hasRow = accountDbHelper.hasAccount(account);
        if (hasRow) {
            accountDbHelper.updateAccount(account, Base64.encode(password.getBytes()), new Date().getTime() + "");
        } else {
            accountDbHelper.insertAccount(account, Base64.encode(password.getBytes()), new Date().getTime() + "");
        }
        //同时需要更新SD卡上的账号缓存
        SdCardFileControl.saveAccountContent(context, account, password, new Date().getTime() + "");
    }

    /**
     * Returns true only when both sides succeed. On the database side a missing row counts as
     * success and a present one needs exactly one deleted row. The SD-card clear runs even if the
     * database delete failed.
     */
    public static boolean removeAccountData(Context context, String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        boolean removeFlag = false;
        AccountDbHelper accountDbHelper = new AccountDbHelper(context);
        boolean hasRow = accountDbHelper.hasAccount(account);
        if (hasRow) {
            removeFlag = accountDbHelper.deleteAccount(account) == 1;
        } else {
            removeFlag = true;
        }
        //同时需要更新SD卡上的账号缓存
        boolean removeFlag2 = SdCardFileControl.clearAccountContent(context, account);
        return removeFlag && removeFlag2;
    }

    /**
     * 账号密码, 转换成明码, 使用时再解析
     */
    public static String getAccountPwd(Context context, String account) {
        // An empty account makes getAccountTime return "0", so the elapsed time spans the whole
        // epoch, far over 28 days, and the else branch returns "".
        String timeRecord = getAccountTime(context, account);
        //距离此次登录大于28天就不返回缓存密码
        if ((new Date().getTime() - Long.parseLong(timeRecord)) / 1000 < 60 * 60 * 24 * 28) {
            if (!TextUtils.isEmpty(account)) {
                AccountDbHelper accountDbHelper = new AccountDbHelper(context);
                String pwd = accountDbHelper.getPassword(account);
                try {
                    // A Base64 decode failure is printed and falls through to the final "" return.
                    return new String(Base64.decode(pwd));
                } catch (Base64DecoderException e) {
                    e.printStackTrace();
                }
            }
        } else {
            bindedStatusPwdRemove(context, account);
            return "";
        }
        return "";
    }

    /**
     * Returns the time stored in the database for the account, or "0" for an empty account, which
     * forces getAccountPwd's expiry branch.
     */
    public static String getAccountTime(Context context, String account) {
        if (!TextUtils.isEmpty(account)) {
            AccountDbHelper accountDbHelper = new AccountDbHelper(context);
            return accountDbHelper.getTime(account);
        }
        return "0";
    }

    private static void bindedStatusPwdRemove(Context context, String account) {
        saveAccountData(context, account, "");
    }


    /**
     * getAccountContent is called with "" before the database read and its result is unused. No
     * accounts gives null rather than an empty list, so callers must check for null.
     */
    public static List<Map<String, String>> getAllAccount(Context context) {
        SdCardFileControl.getAccountContent(context, "");

        AccountDbHelper accountDbHelper = new AccountDbHelper(context);
        List<Map<String, String>> account = accountDbHelper.getAllAccounts();
        if (account != null && account.size() > 0) {
            return account;
        }
        return null;
    }

    /**
     * The key includes the type, so userType 2 uses "LastLoginCertToken2" and each login type
     * keeps its own token. Negative types and empty tokens are ignored.
     */
    public static void saveLoginCertToken(Context context, int userType, String token) {
        if (userType < 0) {
            return;
        }
        if (TextUtils.isEmpty(token)) {
            return;
        }
        SharedPreferencesControl.putString(context, "LastLoginCertToken" + userType, token);
        BlackLog.showLogD("saveLoginCertToken -> userType:" + userType);
    }

    public static String getLoginCertToken(Context context, int userType) {
        BlackLog.showLogD("getLoginCertToken -> userType:" + userType);
        // A type that never had a token saved yields "".
        return SharedPreferencesControl.getString(context, "LastLoginCertToken" + userType, "");
    }

    /**
     * The log line is written before the negative-type check, so rejected calls are logged too.
     */
    public static void clearLoginCertToken(Context context, int userType) {
        BlackLog.showLogD("clearLoginCertToken -> userType:" + userType);
        if (userType < 0) {
            return;
        }
        SharedPreferencesControl.removeKey(context, "LastLoginCertToken" + userType);
    }

    public static void init(Context ctx) {
        AuthAccountEntity.GetBindInitRequest request = new AuthAccountEntity.GetBindInitRequest(ctx);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                AuthAccountEntity.BindGiftInitResponse response = new AuthAccountEntity.BindGiftInitResponse(data);
                // Only a successful response can start the image download; other responses change
                // nothing here.
                if (response.isSuccess()) {
                    if (!TextUtils.isEmpty(SdkConfig.bindRewardImageUrl)) {
                        // The file name in the cache directory is fixed, so every download targets
                        // the same file.
                        final File targetFile = new File(ctx.getCacheDir(), "bind_reward_image.jpg");
                        // The download runs on a new thread rather than the thread delivering the
                        // doPost callback. Its outcome is only logged.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                NetworkUtil.downloadFile(SdkConfig.bindRewardImageUrl, targetFile, new DownloadFileCallback() {
                                    @Override
                                    public void onError(ErrorInfo errorInfo) {
                                        BlackLog.showLogE("getRewardResources downloadFile onError -> " + errorInfo.toString());
                                    }

                                    @Override
                                    public void onSuccess(File downFile, long fileSize) {
                                        BlackLog.showLogI("getRewardResources downloadFile onSuccess -> downFile:" + downFile.getAbsolutePath() + " fileSize:" + fileSize);
                                    }
                                });
                            }
                        }).start();
                    }

                }
            }

            // Cancelling leaves the SdkConfig bind-gift fields as they were.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                // On error the bind-gift fields are reset to 0 or null, so later readers see no
                // gift configured.
                SdkConfig.bindGiftStatus = 0;
                SdkConfig.bindGiftType = 0;
                SdkConfig.bindGiftAmount = 0;
                SdkConfig.bindGiftTitle = null;
                SdkConfig.bindGiftDesc = null;
                SdkConfig.bindGiftReward = null;
            }
        });
    }

    /**
     * A null context or empty token is ignored. The getter likewise returns "" for a null context
     * instead of reaching shared preferences.
     */
    public static void savePhoneAutoToken(Context context, String token) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(token)) {
            return;
        }
        SharedPreferencesControl.putString(context, "LastLoginPhoneToken", token);
    }

    public static String getPhoneAutoToken(Context context) {
        if (context == null) {
            return "";
        }
        return SharedPreferencesControl.getString(context, "LastLoginPhoneToken", "");
    }
}
