/*
 * Runs the third-party recharge feature: it asks the server for start-up data, the recharge list,
 * the recharge history and gift codes, shows the matching dialogs, and downloads the activity
 * images. Parsed responses are stored in the ThirdRechargeInfo singleton, and the popup methods
 * read from it later. initThirdRecharge and startQueryRecharge both fetch start-up data, store the
 * image list, fetch any missing files and then try the activity popup. The popup from start-up
 * allows up to 3 showings per item; the popup after a recharge allows 1. Static flags, shared
 * across threads, block popups and stop query loops from overlapping.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.black.tools.log.CustomLog;
import com.welnemex.sdk.core.Core;
import com.welnemex.sdk.core.component.callback.DownloadFileCallback;
import com.welnemex.sdk.core.data.entity.ThirdRechargeEntity;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.SdkUserInfo;
import com.welnemex.sdk.core.data.info.ThirdRechargeInfo;
import com.welnemex.sdk.core.ui.dialog.AskGiftCodeDialog;
import com.welnemex.sdk.core.ui.dialog.BulletinDialog;
import com.welnemex.sdk.core.ui.dialog.DialogState;
import com.welnemex.sdk.core.ui.dialog.RechargeWebDialog;
import com.welnemex.sdk.core.util.NetworkUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 第三方充值控制类
 */
public class ThirdRechargeControl {
    private static final String TAG = "ThirdRechargeControl";
    /**
     * 表示从初始化开始弹窗
     */
    public static final int SHOW_FROM_INIT = 0;
    /**
     * 表示从充值回调开始弹窗
     */
    public static final int SHOW_FROM_RECHARGE = 1;
    /**
     * 为true时不再弹出充值活动弹窗
     */
    private static boolean hasFacePainting = false;
    /**
     * 活动是否正在显示
     */
    private static boolean isPaintShowing = false;
    /**
     * 是否正在查询充值 进入查询充值时  将不再重复开启查询充值线程
     */
    private static boolean isQuerying = false;

    /**
     * 下载充值活动所用资源
     */
    static void downloadFile(ArrayList<ThirdRechargeInfo.RechargeItem> itemList) {
        // A null or empty list does nothing. Only whether the target file exists is checked, so a
        // file that is still missing is tried again on the next call. The download callbacks only
        // log, and this method does not retry a failed download.
        if (itemList != null && itemList.size() > 0) {
            try {
                for (int i = 0; i < itemList.size(); i++) {
                    ThirdRechargeInfo.RechargeItem item = itemList.get(i);
                    String downFile = item.getImg();
                    File file = item.getTargetFile();
                    BlackLog.showLogI("getThirdRechargePaintingInfoResource downloadFile -> downFile:" + downFile + " fileSize:");
                    BlackLog.showLogI("file::" + file.getAbsolutePath());
                    BlackLog.showLogI("file::" + file.exists());
                    if (!file.exists()) {
                        NetworkUtil.downloadFile(downFile, file, new DownloadFileCallback() {
                            @Override
                            public void onSuccess(File downFile, long downFileSize) {
                                BlackLog.showLogI("getThirdRechargePaintingInfoResource downloadFile onSuccess -> downFile:" + downFile.getAbsolutePath() + " fileSize:" + downFileSize);
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                BlackLog.showLogE("getThirdRechargePaintingInfoResource downloadFile onError -> " + error.toString());
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取充值礼品码
     *
     * @param activity   activity
     * @param purchaseId 购买Id
     * @param isRefresh  传给礼品码弹窗的标记
     */
    public static void getThirdRechargeGiftCode(Context activity, String purchaseId, boolean isRefresh) {
        BlackLog.showLogD(TAG, "getThirdRechargeGiftCode called~");

        ThirdRechargeEntity.RechargeGiftCodeRequest request = new ThirdRechargeEntity.RechargeGiftCodeRequest(activity, purchaseId);
        // onCancel is ignored. A request error only shows a toast with the error message.
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                CustomLog.Toast(activity, errorInfo.getMsg());
            }

            @Override
            public void onSuccess(String s) {
                // The cached recharge info is cleared before parsing, so it is cleared even when
                // the response reports a failure.
                ThirdRechargeInfo.getInstance().clearRechargeInfo();
                BlackLog.showLogD(TAG, "getThirdRechargeGiftCode called~data:" + s);
                // On a successful response, isRefresh goes on to popupAskGiftCode, which passes 1
                // or -1 to the dialog. On a failed response, the server's error message is shown
                // as a toast.
                ThirdRechargeEntity.RechargeGiftCodeResponse response = new ThirdRechargeEntity.RechargeGiftCodeResponse(s);
                if (response.isSuccess()) {
                    popupAskGiftCode(response.getGiftCode(), isRefresh);
                } else {
                    CustomLog.Toast(activity, response.getErrorMsg());
                }

            }
        });

    }

    /**
     * 获取充值历史记录
     *
     * @param activity      activity
     * @param historyResult 历史记录回调
     */
    public static void getThirdRechargeHistory(Context activity, ISDK.Callback<ArrayList<ThirdRechargeInfo.RechargeItem>> historyResult) {
        BlackLog.showLogD(TAG, "getThirdRechargeHistory called~");

        ThirdRechargeEntity.RechargeHistoryRequest request = new ThirdRechargeEntity.RechargeHistoryRequest(activity);
        // Request errors and failed responses are silently dropped. historyResult is called only
        // when the response succeeds, so a caller gets no callback on failure.
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }

            @Override
            public void onSuccess(String s) {
                ThirdRechargeEntity.RechargeHistoryResponse response = new ThirdRechargeEntity.RechargeHistoryResponse(activity, s);
                if (response.isSuccess()) {
                    ThirdRechargeInfo.getInstance().setRechargeHistory(response.getRechargeHistory());
                    if (historyResult != null) {
                        historyResult.onSuccess(response.getRechargeHistory());
                    }
                }
            }
        });

    }

    /**
     * 获取充值列表
     *
     * @param activity activity
     */
    public static void getThirdRechargeList(Context activity) {
        BlackLog.showLogD(TAG, "getThirdRechargeList called~");

        ThirdRechargeEntity.RechargeListRequest request = new ThirdRechargeEntity.RechargeListRequest(activity);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }

            @Override
            public void onSuccess(String s) {
                BlackLog.showLogD(TAG, "getThirdRechargeList called~data:" + s);
                // The cache is cleared before parsing. If the response fails, the list stays
                // cleared, yet rechargeListPopup still runs below with whatever the cache now
                // returns.
                ThirdRechargeInfo.getInstance().clearRechargeInfo();
                ThirdRechargeEntity.RechargeListResponse response = new ThirdRechargeEntity.RechargeListResponse(activity, s);
                if (response.isSuccess()) {
                    ThirdRechargeInfo.getInstance().setRechargeList(response.getRechargeItemList());
                }

                rechargeListPopup();

            }
        });

    }

    /**
     * 初始化第三方充值 用于判断是否有充值 资源下载
     *
     * @param activity   activity
     */
    public static void initThirdRecharge(Context activity) {
        BlackLog.showLogD(TAG, "initThirdRecharge called~");

        ThirdRechargeEntity.RechargeInitRequest request = new ThirdRechargeEntity.RechargeInitRequest(activity);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(ErrorInfo errorInfo) {

            }

            @Override
            public void onSuccess(String s) {
                // The old info is cleared first, so the new image list replaces any earlier one
                // rather than being merged with it.
                ThirdRechargeInfo.getInstance().clearRechargeInfo();
                ThirdRechargeEntity.RechargeInitResponse response = new ThirdRechargeEntity.RechargeInitResponse(activity, s);
                if (response.isSuccess()) {
                    ThirdRechargeInfo.getInstance().setRechargeImgList(response.getRechargeItemList());
                    // File checks, downloads and the popup check run on a new worker thread. The
                    // popup reads the image list that was just stored.
                    new Thread(() -> {
                        downloadFile(response.getRechargeItemList());
                        // The game Activity is used instead of the passed Context because the
                        // popup needs runOnUiThread. SHOW_FROM_INIT gives a limit of 3 showings
                        // per item.
                        rechargePaintingPopup(Core.getGameActivity(), SHOW_FROM_INIT);
                    }).start();
                }
            }
        });

    }

    /**
     * True blocks every activity popup at the moment it would appear.
     */
    public static boolean isHasFacePainting() {
        return hasFacePainting;
    }

    /**
     * 弹出礼品码弹窗
     *
     * @param code       礼品码
     * @param showPopWeb true时传1，false时传-1给弹窗
     */
    public static void popupAskGiftCode(String code, boolean showPopWeb) {
        // A null or empty code shows no dialog and reports nothing.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // The dialog is built on the game activity's UI thread, so this method can be called from
        // any thread.
        Core.getGameActivity().runOnUiThread(() -> {
            AskGiftCodeDialog.create(Core.getGameActivity())
                    .showGiftCode(code, showPopWeb ? 1 : -1)
                    .show();
        });
    }

    /**
     * 第三方充值列表弹窗
     */
    public static void rechargeListPopup() {
        // The list is read on the calling thread before the UI work is posted, and the dialog gets
        // that reference.
        ArrayList<ThirdRechargeInfo.RechargeItem> itemList = ThirdRechargeInfo.getInstance().getRechargeItemList();
        Core.getGameActivity().runOnUiThread(() -> {
            RechargeWebDialog.create(Core.getGameActivity()).showRecharge(itemList).show();
        });
    }

    /**
     * 第三方充值活动弹窗
     *
     * @param activity       activity
     * @param fromType       活动调用面:0->初始化，1->充值完成
     */
    public static boolean rechargePaintingPopup(Activity activity, int fromType) {
        // Returns true as soon as a dialog is posted to the UI thread. The posted task may still
        // drop it, so true does not mean it was shown. A null or empty list, or no item under its
        // limit, returns false.
        ArrayList<ThirdRechargeInfo.RechargeItem> rechargeItemList = ThirdRechargeInfo.getInstance().getRechargeImgList();
        if (rechargeItemList != null) {
            if (rechargeItemList.size() <= 0) {
                return false;
            }
            // Worked example: from start-up the limit is 3, so an item shown 2 times is kept and
            // one shown 3 times is skipped. After a recharge the limit is 1, so any item already
            // shown once is skipped.
            int showLimit = fromType == SHOW_FROM_INIT ? 3 : 1;
            ArrayList<ThirdRechargeInfo.RechargeItem> itemList = new ArrayList<>();
            for (ThirdRechargeInfo.RechargeItem item : rechargeItemList) {
                // The count key combines the call path, user id, role id and anniversary id, for
                // example "recharge_anniversary_0_<user>_<role>_<id>". The two paths and each role
                // therefore keep separate counts. This method only reads the count.
                String spKey = "recharge_anniversary_" + fromType + "_" + SdkUserInfo.getInstance().getUserId() + "_" + GameRoleInfo.getInstance().getRoleId() + "_" + item.getAnniversaryId();
                int showTimes = SharedPreferencesControl.getInt(activity, spKey, 0);
                if (showTimes < showLimit) {
                    itemList.add(item);
                }

                BlackLog.showLogI(TAG, "RechargeItem :" + spKey + "-- show times:" + showTimes);
            }
            if (itemList.size() <= 0) {
                return false;
            }

            BlackLog.showLogI(TAG, "hasFacePainting :" + hasFacePainting);
            activity.runOnUiThread(() -> {
                // These flags are checked when the posted task runs, not when it is queued. A
                // popup queued while a bulletin, recharge dialog or other dialog is up is dropped,
                // not stacked, even though the method already returned true.
                if (hasFacePainting || BulletinDialog.isShowing || RechargeWebDialog.layoutShow || DialogState.isDialogShowing) {
                    return;
                }

                RechargeWebDialog.create(activity).showThirdRecharge(itemList, fromType).show();
            });
            return true;
        }
        return false;
    }

    /**
     * Setting true makes rechargePaintingPopup's UI-thread check drop any popups still waiting, as
     * well as later ones.
     */
    public static void setHasFacePainting(boolean hasFacePainting) {
        ThirdRechargeControl.hasFacePainting = hasFacePainting;
    }



    /**
     * 开始去查询充值请求
     */
    public static void startQueryRecharge() {
        BlackLog.showLogI("startQueryRecharge ::" + isQuerying);
        // A call made while a query loop is running returns at once and starts no second loop.
        if (isQuerying) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                // At most 3 blocking attempts on this worker thread, with a 5-second sleep after
                // each failed attempt. Worked example: three failures run retry 3→2→1→0 with three
                // sleeps, about 15 seconds in all.
                int retry = 3;
                boolean isSucceed = false;
                while (retry > 0) {
                    isQuerying = true;
                    ThirdRechargeEntity.RechargeInitRequest request = new ThirdRechargeEntity.RechargeInitRequest(Core.getGameActivity());
                    String data = NetworkUtil.doRequest(request);
                    ThirdRechargeEntity.RechargeInitResponse response = new ThirdRechargeEntity.RechargeInitResponse(Core.getGameActivity(), data);
                    // On success the image list is stored, missing files are downloaded, and the
                    // popup is tried with SHOW_FROM_RECHARGE (limit 1). The loop then ends.
                    if (response.isSuccess()) {
                        isSucceed = true;
                        ThirdRechargeInfo.getInstance().setRechargeImgList(response.getRechargeItemList());
                        ThirdRechargeControl.downloadFile(response.getRechargeItemList());
                        rechargePaintingPopup(Core.getGameActivity(), SHOW_FROM_RECHARGE);
                        break;
                    }
                    // Reached only after a failed attempt, because a success leaves the loop with
                    // break.
                    if (!isSucceed) {
                        retry--;
                        try {
                            Thread.sleep(5 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Cleared when the loop ends, whether by success or by running out of retries, so
                // the next call can start a new loop.
                isQuerying = false;
            }
        }.start();
    }
}
