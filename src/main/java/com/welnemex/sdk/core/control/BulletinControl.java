/*
 * Loads bulletin, crash-bulletin, event-bulletin, face-painting pop-up and European privacy
 * settings from the server through RequestControl.doPost, and stores each result in its singleton
 * holder (BulletinInfo, BulletinEventInfo, FacePaintingNewInfo, EuropePrivacyInfo). It then starts
 * image downloads on background threads and decides when BulletinDialog may appear. Face painting
 * runs as a chain: getNewFacePaintingInfo refreshes FacePaintingNewInfo, downloads its images,
 * calls facePaintingNewDialogPopup, which filters items through initNewFaceList, and finally hands
 * control to ThirdRechargeControl. Per-role show counters and a per-role "shown today" JSON kept
 * in preferences decide which pop-ups may repeat. The static timing fields and callback holders
 * are shared by every caller and thread.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.R;
import com.welnemex.sdk.core.Core;
import com.welnemex.sdk.core.component.callback.DownloadFileCallback;
import com.welnemex.sdk.core.data.entity.BulletinEntity;
import com.welnemex.sdk.core.data.info.BulletinEventInfo;
import com.welnemex.sdk.core.data.info.BulletinInfo;
import com.welnemex.sdk.core.data.info.EuropePrivacyInfo;
import com.welnemex.sdk.core.data.info.FacePaintingInfo;
import com.welnemex.sdk.core.data.info.FacePaintingNewInfo;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.thirdparty.adjust.AdjustApi;
import com.welnemex.sdk.core.thirdparty.cmp.CmpApi;
import com.welnemex.sdk.core.ui.dialog.BulletinDialog;
import com.welnemex.sdk.core.ui.dialog.DialogState;
import com.welnemex.sdk.core.util.DateUtil;
import com.welnemex.sdk.core.util.NetworkUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BulletinControl {
    private static final String TAG = "BulletinControl";

    /**
     * Start marks for download timing: costTime holds seconds and is used by downloadNewFile,
     * getCostTime holds milliseconds and is used by downloadFile. Each loop iteration overwrites
     * its mark, so a logged duration is measured from the most recently started download, not from
     * the start of the one that finished.
     */
    static long costTime = 0;
    static long getCostTime = 0;
    private static ISDK.SubmitCpOrderListener jumpPayListener;
    /**
     * Kept static so a callback stored through the setter can be fetched later by another caller
     * through the getter; this class itself never invokes it.
     */
    private static ISDK.Callback<String> facePaintingCallback;

    public static ISDK.Callback<String> getFacePaintingCallback() {
        return facePaintingCallback;
    }

    public static void setFacePaintingCallback(ISDK.Callback<String> facePaintingCallback) {
        BulletinControl.facePaintingCallback = facePaintingCallback;
    }

    /**
     * Always runs FloatBallControl.beforeLogin first, even when nothing is shown. The &&
     * short-circuits, so the crash dialog is only attempted when auto-show is enabled, and it
     * counts as shown only when the activity is non-null and crash data exists. In that case the
     * callback (if any) gets error -1023 with the localized crash tip, and true tells the caller
     * the normal flow was replaced by the dialog.
     */
    static boolean autoShowPopUpCrashBulletinDialog(Activity activity, ISDK.Callback<String> callback){
        FloatBallControl.beforeLogin(activity);

        if(BulletinInfo.getInstance().isAutoShowWithBulletinCrash() && showCrashBulletinDialog(activity)){
            if(callback != null){
                callback.onError(new ErrorInfo(-1023,activity.getResources().getString(R.string.vsdk_game_crash_bulletin_tip)));
            }
            return true;
        }

        return false;
    }

    /**
     * Posts a limit check built from the raw params string. Network cancel and error go straight
     * to the callback. On a network success the body is parsed as a BaseEntity.Response: a success
     * gives the callback the unparsed body, a failure gives it the server's error. The callback is
     * dereferenced without a null check, so it must be non-null.
     */
    public static void checkPayLimit(final Context ctx, String params, final ISDK.Callback<String> callback) {
        BulletinEntity.FacePaintingCheckLimitRequest request = new BulletinEntity.FacePaintingCheckLimitRequest(ctx, params);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onError(error);
            }

            @Override
            public void onSuccess(String data) {
                BaseEntity.Response response = new BaseEntity.Response(ctx, data);
                if (response.isSuccess()) {
                    callback.onSuccess(data);
                } else {
                    callback.onError(response.getError());
                }
            }
        });
    }

    /**
     * Same as getNewFacePaintingInfo with isRecharge false: the current list is dropped and the
     * chain ends in ThirdRechargeControl.initThirdRecharge.
     */
    public static void getFacePaintingInfo(final Context ctx) {
        BlackLog.showLogD(TAG, "getFacePaintingInfo called~");
        BulletinControl.getNewFacePaintingInfo(ctx,false);
    }

    /**
     * Image prefetch for legacy FacePaintingInfo items. For each item, the jump image is fetched
     * on its own new thread and the main image is requested directly from the loop. An exception
     * on any item ends the whole loop, so the items after it get no download request.
     */
    static void downloadFile(final ArrayList<FacePaintingInfo.FacePaintingItem> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        try {
            for (int i = 0; i < list.size(); i++) {
                final FacePaintingInfo.FacePaintingItem item = list.get(i);
                String downFile = item.getImageUrl();
                File fileSize = item.getImageFile();
                BlackLog.showLogI("getFacePaintingInfoResource downloadFile onSuccess -> downFile:" + downFile + " fileSize:");
                // One thread per item: a list of 5 items starts 5 threads for jump images next to
                // the 5 main-image requests.
                new Thread(() -> {

                    String downjumpFile = item.getJumpImageUrl();
                    File fileSize1 = item.getJumpFile();
                    BlackLog.showLogI("getFacePaintingInfoResource downloadFile onSuccess -> downjumpFile:" + downjumpFile + " fileSize:");
                    NetworkUtil.downloadFile(downjumpFile, fileSize1, new DownloadFileCallback() {
                        @Override
                        public void onError(ErrorInfo error) {
                            BlackLog.showLogE("getFacePaintingInfoResource downloadFile onError -> " + error.toString());
                        }

                        @Override
                        public void onSuccess(File file, long size) {
                            BlackLog.showLogI("getFacePaintingInfoResource downloadFile onSuccess -> downFile:" + file.getAbsolutePath() + " fileSize:" + size);
                        }
                    });
                }).start();
                // Millisecond mark; the success callback subtracts it from the current time to log
                // the elapsed time.
                getCostTime = System.currentTimeMillis();
                BlackLog.showLogI("getFacePaintingInfoResource downloadFile downTime -> :" + getCostTime);
                NetworkUtil.downloadFile(downFile, fileSize, new DownloadFileCallback() {
                    @Override
                    public void onError(ErrorInfo error) {
                        BlackLog.showLogE("getFacePaintingInfoResource downloadFile onError -> " + error.toString());
                    }

                    @Override
                    public void onSuccess(File file, long size) {
                        BlackLog.showLogI("getFacePaintingInfoResource downloadFile downfinishTime -> :" + System.currentTimeMillis());
                        getCostTime = System.currentTimeMillis() - getCostTime;
                        BlackLog.showLogI("getFacePaintingInfoResource downloadFile onSuccess -> downFile:" + file.getAbsolutePath() + " fileSize:" + size + " getCostTime:" + getCostTime);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

/**
 * Refreshes face-painting data. isRecharge is true when called on return from a recharge: it keeps
 * the previously offered list so initNewFaceList can skip items already shown, and it ends the
 * chain with startQueryRecharge instead of initThirdRecharge. A network error always falls back to
 * initThirdRecharge, whatever isRecharge is.
 */
public static void getNewFacePaintingInfo(final Context ctx,final boolean isRecharge) {
    BlackLog.showLogD(TAG, "getNewFacePaintingInfo called~");
    BulletinEntity.FacePaintingNewRequest request = new BulletinEntity.FacePaintingNewRequest(ctx);
    RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
        @Override
        public void onCancel() {
            BlackLog.showLogE("getNewFacePaintingInfo onError -> cancel");
        }

        @Override
        public void onError(ErrorInfo error) {
            BlackLog.showLogE("getNewFacePaintingInfo onError -> " + error.toString());
            ThirdRechargeControl.initThirdRecharge(ctx);
        }

        @Override
        public void onSuccess(final String data) {
            BlackLog.showLogE("getNewFacePaintingInfo onSuccess -> ");
            // Cleared before parsing, so a failed response leaves no stale pictures for the popup.
            FacePaintingNewInfo.getInstance().clearFacePaintingNewInfo();
            // Kept on recharge because initNewFaceList reads this list to drop items already
            // marked hasShowed.
            if (!isRecharge) {
                FacePaintingNewInfo.getInstance().setCurrentList(null);
            }
            BulletinEntity.FacePaintingNewResponse response = new BulletinEntity.FacePaintingNewResponse(ctx, data);
            if (response.isSuccess()) {
                // The recharge flow is told face painting exists only when the feature is open and
                // at least one picture was returned.
                if (FacePaintingNewInfo.getInstance().isOpen() && FacePaintingNewInfo.getInstance().getPicList() != null && FacePaintingNewInfo.getInstance().getPicList().size() > 0) {
                    ThirdRechargeControl.setHasFacePainting(true);
                }
                // Downloads are started and the popup is attempted off the callback thread. If
                // Core.getGameActivity() is null, the popup does nothing and returns false.
                new Thread(() -> {
                    downloadNewFile(FacePaintingNewInfo.getInstance().getPicList());
                    BulletinControl.facePaintingNewDialogPopup(Core.getGameActivity(),false,isRecharge);
                }).start();
            }
            // Runs whether or not the response reported success, so the recharge flow always
            // continues after a network success.
            if (isRecharge) {
                ThirdRechargeControl.startQueryRecharge();
            } else {
                ThirdRechargeControl.initThirdRecharge(ctx);
            }
        }
    });

}

    /**
     * Delegates to facePaintingNewDialogPopup but always returns false, even when a dialog was
     * scheduled. Callers that need the real result must call facePaintingNewDialogPopup.
     */
    public static boolean facePaintingDialogPopup(Activity activity, boolean isUpGrade, boolean isRecharge) {
        facePaintingNewDialogPopup(activity,isUpGrade ,isRecharge);
        return false;
    }

    /**
     * Does nothing without an activity or while face painting is closed, and backs off when any
     * dialog is already up (DialogState.isShowing). Otherwise it filters the pictures, records the
     * filtered list as the current list (even when empty), and either schedules the dialog or, for
     * a non-level-up trigger, passes control to the recharge popup. Exceptions are printed and
     * give false.
     */
    public static boolean facePaintingNewDialogPopup(Activity activity, boolean isUpGrade, boolean isRecharge) {
        if (activity != null && FacePaintingNewInfo.getInstance().isOpen()) {
            if (DialogState.isShowing) {
                return false;
            }
            try {

                final ArrayList<FacePaintingNewInfo.FacePaintingItem> showList;
                showList = initNewFaceList(activity, FacePaintingNewInfo.getInstance().getPicList(), isUpGrade, isRecharge);
                // Stored before showing, so a later recharge-return pass can compare against
                // exactly what was offered here.
                FacePaintingNewInfo.getInstance().setCurrentList(showList);
                if (showList.size() > 0) {
                    activity.runOnUiThread(() -> {
                        BlackLog.showLogD("BulletinControl", "facePaintingNewDialogPopup:" + BulletinDialog.isShowing);
                        BlackLog.showLogD("BulletinControl", "facePaintingNewDialogPopup:" + DialogState.isShowing);
                        // Checked again on the UI thread because a bulletin dialog may have opened
                        // between posting and running. No dialog is built while the role id is
                        // empty.
                        if (!BulletinDialog.isShowing && (!TextUtils.isEmpty(GameRoleInfo.getInstance().getRoleId()))) {
                            BulletinDialog.with(activity).buildFacePaintingDialog(showList).show();
                        }
                    });
                    // True means the dialog was scheduled; the UI-thread checks above can still
                    // skip it.
                    return true;
                } else {
                    // A level-up trigger (isUpGrade) with nothing to show stops here. Other
                    // triggers mark that no face painting is pending and open the recharge pop-up
                    // with argument 0.
                    if (!isUpGrade && !DialogState.isShowing) {
                        ThirdRechargeControl.setHasFacePainting(false);
                        ThirdRechargeControl.rechargePaintingPopup(activity, 0);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;
    }

    /**
     * Same prefetch scheme as downloadFile, for FacePaintingNewInfo items: a new thread per jump
     * image, and main images requested from the loop. The first exception stops the remaining
     * items.
     */
    static void downloadNewFile(final ArrayList<FacePaintingNewInfo.FacePaintingItem> list) {
        if (list == null || list.size() <= 0) {
            return;
        }
        try {
            for (int i = 0; i < list.size(); i++) {
                final FacePaintingNewInfo.FacePaintingItem item = list.get(i);
                String downFile = item.getImageUrl();
                File fileSize = item.getImageFile();
                BlackLog.showLogI("getFacePaintingNewInfoResource downloadFile onSuccess -> downFile:" + downFile + " fileSize:");
                new Thread(() -> {

                    String downjumpFile = item.getJumpImageUrl();
                    File fileSize1 = item.getJumpFile();
                    BlackLog.showLogI("getFacePaintingNewInfoResource downloadFile onSuccess -> downjumpFile:" + downjumpFile + " fileSize:");
                    NetworkUtil.downloadFile(downjumpFile, fileSize1, new DownloadFileCallback() {
                        @Override
                        public void onError(ErrorInfo error) {
                            BlackLog.showLogE("getFacePaintingNewInfoResource downloadFile onError -> " + error.toString());
                        }

                        @Override
                        public void onSuccess(File file, long size) {
                            BlackLog.showLogI("getFacePaintingNewInfoResource downloadFile onSuccess -> downFile:" + file.getAbsolutePath() + " fileSize:" + size);
                        }
                    });
                }).start();
                BlackLog.showLogE("getFacePaintingNewInfoResource downloadFile url -> " + downFile);
                // Whole seconds, so downloads finishing within the same second log a cost of 0.
                costTime = System.currentTimeMillis() / 1000;
                NetworkUtil.downloadFile(downFile, fileSize, new DownloadFileCallback() {
                    @Override
                    public void onError(ErrorInfo error) {
                        BlackLog.showLogE("getFacePaintingNewInfoResource downloadFile onError -> " + error.toString());
                    }

                    @Override
                    public void onSuccess(File file, long size) {
                        costTime = System.currentTimeMillis() / 1000 - costTime;
                        BlackLog.showLogI("getFacePaintingNewInfoResource downloadFile onSuccess -> downFile:" + file.getAbsolutePath() + " fileSize:" + size + " costTime:" + costTime);
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Network cancel and error are ignored, so BulletinInfo keeps whatever it held before. On any
     * network success it is cleared first, so a response reporting failure leaves it empty. A
     * successful one is stored and, if configured, shown at once on the game activity.
     */
    public static void getBulletinConfigInfo(final Context ctx) {
        BlackLog.showLogD(TAG, "getBulletinConfigInfo called~");
        BulletinEntity.BulletinRequest request = new BulletinEntity.BulletinRequest(ctx);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(ErrorInfo error) {
            }

            @Override
            public void onSuccess(String data) {

                BulletinInfo.getInstance().clearBulletinInfo();

                BulletinEntity.BulletinResponse response = new BulletinEntity.BulletinResponse(data);

                if (response.isSuccess()) {
                    BulletinInfo.getInstance().setBulletinInfo(response.getBulletinState(), response.getBulletinList());

                    // bulletinDialogPopUp returns false and shows nothing if the game activity is
                    // null or the stored list is empty.
                    if (BulletinInfo.getInstance().isAutoShowWithBulletin()) {
                        bulletinDialogPopUp(Core.getGameActivity());
                    }
                }
            }
        });
    }

    /**
     * Same clear-then-store pattern as getBulletinConfigInfo, but nothing is shown here. The crash
     * dialog is shown later by autoShowPopUpCrashBulletinDialog, which reads what this stores.
     */
    static void getBulletinCrashConfigInfo(final Context ctx) {
        BlackLog.showLogD(TAG, "getBulletinCrashConfigInfo called~");
        BulletinEntity.BulletinCrashRequest request = new BulletinEntity.BulletinCrashRequest(ctx);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(ErrorInfo error) {
            }

            @Override
            public void onSuccess(String data) {

                BulletinInfo.getInstance().clearBulletinCrashInfo();

                BulletinEntity.BulletinCrashResponse response = new BulletinEntity.BulletinCrashResponse(data);

                if (response.isSuccess()) {
                    BulletinInfo.getInstance().setBulletinCrashInfo(response.getBulletinState(), response.getBulletinCrash());


                }
            }
        });
    }

    /**
     * Errors are only logged, so the previous event data stays. On a network success the data is
     * cleared and replaced by the response's open flag, show limit and event list. When the
     * feature is open and events exist, a single background thread requests each event image in
     * turn.
     */
    public static void getBulletinEventInfo(final Context ctx) {
        BlackLog.showLogD(TAG, "getBulletinEventInfo called~");
        BulletinEntity.BulletinEventRequest request = new BulletinEntity.BulletinEventRequest(ctx);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                BlackLog.showLogE("getBulletinEventInfo onError -> cancel");
            }

            @Override
            public void onError(ErrorInfo error) {
                BlackLog.showLogE("getBulletinEventInfo onError -> " + error.toString());
            }

            @Override
            public void onSuccess(String data) {

                BulletinEventInfo.getInstance().clearBulletinEventInfo();

                final BulletinEntity.BulletinEventResponse response = new BulletinEntity.BulletinEventResponse(ctx, data);

                if (response.isSuccess()) {
                    BulletinEventInfo.getInstance().setBulletinEventInfo(response.isOpen(), response.getShowCount(), response.getEventList());

                    if (response.isOpen()) {
                        if (response.getEventList() != null && response.getEventList().size() > 0) {
                            new Thread(() -> {
                                // getEventList() is read again on every pass; the loop relies on
                                // the response returning the same list each time.
                                for (int i = 0; i < response.getEventList().size(); i++) {
                                    NetworkUtil.downloadFile(response.getEventList().get(i).getImageUrl(), response.getEventList().get(i).getImageFile(), new DownloadFileCallback() {
                                        @Override
                                        public void onError(ErrorInfo error) {
                                            BlackLog.showLogE("getBulletinEventInfoResources downloadFile onError -> " + error.toString());
                                        }

                                        @Override
                                        public void onSuccess(File file, long size) {
                                            BlackLog.showLogI("getBulletinEventInfoResources downloadFile onSuccess -> downFile:" + file.getAbsolutePath() + " fileSize:" + size);
                                        }
                                    });
                                }
                            }).start();
                        }
                    }
                }
            }
        });
    }

    /**
     * State is cleared before the request and again on error, so a failed call leaves no old
     * consent state. On success the state is stored as the string form of response.getState(),
     * Adjust is told about third-party sharing, and CMP initialization runs on the UI thread with
     * the same callback. The result the callback finally sees therefore comes from CmpApi. If
     * there is no game activity, this method never calls the callback on success. For cancel and
     * error the callback must be non-null.
     */
    public static void initEuropePrivacy(Context ctx,ISDK.Callback<String> callback){
        EuropePrivacyInfo.getInstance().clearEuropePrivacyInfo();
        BulletinEntity.EuropePrivacyRequest request = new BulletinEntity.EuropePrivacyRequest(ctx);
        RequestControl.getInstance().doPost(request, new ISDK.Callback<String>() {
            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(ErrorInfo error) {
                callback.onError(error);
                EuropePrivacyInfo.getInstance().clearEuropePrivacyInfo();
            }

            @Override
            public void onSuccess(String data) {
                BaseEntity.Response response = new BulletinEntity.EuropePrivacyInitResponse(data);
                EuropePrivacyInfo.getInstance().setState(String.valueOf(response.getState()));
                AdjustApi.getInstance().trackThirdPartySharing();
                if(Core.getGameActivity() != null){
                    Core.getGameActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CmpApi.getInstance().init(Core.getGameActivity(),callback);
                        }
                    });
                }
            }
        });
    }

    /**
     * True only when the activity exists and BulletinInfo has content, in which case the dialog
     * was shown.
     */
    public static boolean bulletinDialogPopUp(Activity activity) {

        if (activity != null && !BulletinInfo.getInstance().isEmpty()) {
            BulletinDialog.with(activity).buildBulletinDialog().show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule as bulletinDialogPopUp, applied to crash data. autoShowPopUpCrashBulletinDialog
     * uses the result to decide whether to report the crash error.
     */
    private static boolean showCrashBulletinDialog(Activity activity) {

        if (activity != null && !BulletinInfo.getInstance().isEmptyCrash()) {
            BulletinDialog.with(activity).buildCrashBulletinDialog().show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Limits how often the event dialog appears using a persisted counter that is not keyed by
     * role. The counter goes up by one after each show. Example: with a show count of 3, the
     * dialog appears while the stored count is 0, 1 and 2, and stops once it reaches 3; a show
     * count of 0 never shows it. The returned flag is true when the dialog was shown.
     */
    public static boolean bulletinEventDialogPopup(Activity activity) {
        boolean empty;

        int count =  SharedPreferencesControl.getInt(activity,"bulletin_event_show_count",0);
        BlackLog.showLogI(TAG,"showCount:"+count);

        if (activity != null && BulletinEventInfo.getInstance().isOpen() && count < BulletinEventInfo.getInstance().getShowCount()) {
            BulletinDialog.with(activity).buildEventDialog().show();
            empty = true;
            SharedPreferencesControl.putInt(activity,"bulletin_event_show_count",++count);
        } else {
            empty = false;
        }

        return empty;
    }

    /**
     * Builds the displayable subset of legacy face-painting items. With isUpGrade the level filter
     * applies; otherwise the per-role, per-image show-count limit applies. Items already flagged
     * isShowed are left out, and the per-role "today" JSON blocks items shown today. Every item
     * added is flagged isShowed on the singleton list, so a second call in the same session leaves
     * it out. A parse failure (non-numeric role level or showNum, null levelType) is caught and
     * ends the loop, returning only the items collected so far.
     */
    static ArrayList<FacePaintingInfo.FacePaintingItem> initFaceList(Context context, ArrayList<FacePaintingInfo.FacePaintingItem> list, boolean isUpGrade) {
        ArrayList<FacePaintingInfo.FacePaintingItem> arrayList = new ArrayList<>();
        if (context == null || list == null || list.size() <= 0) {
            return arrayList;
        }
        BlackLog.showLogD(TAG, "initFaceList ...isUpGrade:" + isUpGrade + "  size :"+list.size());
        try {
            // Per-role JSON from PreferencesControl: it maps "fpTadayShowPrefix"+imageId to a
            // boolean and keeps a single "tpInputTime" shared by all images.
            String json = PreferencesControl.getString(context, "facePaintTodayShow" + GameRoleInfo.getInstance().getRoleId(), "");
            JSONObject jsonObject = null;
            if(!TextUtils.isEmpty(json)){
                jsonObject = new JSONObject(json);
            }

            for (int i = 0; i < list.size(); i++) {
                FacePaintingInfo.FacePaintingItem item = list.get(i);

                String imageId = item.getImageId();

                if(isUpGrade){
                    //判断等级是否在范围内
                    String levelType = item.getLevelType();
                    int startLevel = item.getStartLevel();
                    int endLevel = item.getEndLevel();
                    boolean isContinue = false;
                    // Role level is compared with startLevel: appoint needs an exact match, up
                    // keeps levels >= startLevel, down keeps levels <= startLevel, and range keeps
                    // startLevel..endLevel inclusive. Example: range 10–20 with role level 25 is
                    // skipped. An unknown levelType applies no filter.
                    switch (levelType) {
                        case "appoint"://指定
                            if (startLevel != Integer.parseInt(GameRoleInfo.getInstance().getRoleLevel())) {
                                isContinue = true;
                            }
                            break;
                        case "up"://比起始线高
                            if (startLevel > Integer.parseInt(GameRoleInfo.getInstance().getRoleLevel())) {
                                isContinue = true;
                            }
                            break;
                        case "down"://比起始线低
                            if (startLevel < Integer.parseInt(GameRoleInfo.getInstance().getRoleLevel())) {
                                isContinue = true;
                            }
                            break;
                        case "range"://在起始线和终止线范围内
                            if (startLevel > Integer.parseInt(GameRoleInfo.getInstance().getRoleLevel()) || endLevel < Integer.parseInt(GameRoleInfo.getInstance().getRoleLevel())) {
                                isContinue = true;
                            }
                            break;
                    }

                    if (isContinue) {
                        continue;
                    }
                }

                //判断展示次数
                if(!isUpGrade){
                    int time = SharedPreferencesControl.getInt(context,"facePaintShowTimes_" + GameRoleInfo.getInstance().getRoleId()+"_"+item.getImageId(),0);
                    BlackLog.showLogD(TAG, "initFaceList pic show time: "+time);
                    String showNum = item.getShowNum();
                    BlackLog.showLogD(TAG, "initFaceList pic show time limit: "+showNum);
                    // A limit of 0 or below means unlimited. Example: showNum "2" with 2 recorded
                    // shows skips the item, and with 1 show it passes.
                    if(!TextUtils.isEmpty(showNum)){
                        if (Integer.parseInt(showNum) > 0 && time >= Integer.parseInt(showNum)){
                            BlackLog.showLogD(TAG, "initFaceList show times limit ");
                            continue;
                        }
                    }
                }


                // Items already flagged isShowed are not added; this branch only logs.
                if(item.isShowed()){
                    BlackLog.showLogD(TAG, "initFaceList isShowed ");
                }else{
                    BlackLog.showLogD(TAG, "initFaceList not continue ");
                    if(jsonObject != null){
                        // A missing or false flag means the image has not been shown today, so it
                        // is added. A true flag only blocks it while tpInputTime is today.
                        if(!jsonObject.optBoolean("fpTadayShowPrefix"+imageId)){
                            BlackLog.showLogD(TAG, "initFaceList todayJson imageid ");
                            if(isUpGrade){
                                // Marks by index i on the singleton's list, so the list passed in
                                // must be that same list (level list when isUpGrade, picture list
                                // otherwise) or the wrong item is flagged.
                                FacePaintingInfo.getInstance().getLevelPicList().get(i).setShowed(true);
                            }else{
                                FacePaintingInfo.getInstance().getPicList().get(i).setShowed(true);
                            }
                            arrayList.add(item);
                        }else{
                            if(!DateUtil.isToday(jsonObject.optString("tpInputTime"))){
                                BlackLog.showLogD(TAG, "initFaceList todayJson time ");
                                if(isUpGrade){
                                    FacePaintingInfo.getInstance().getLevelPicList().get(i).setShowed(true);
                                }else{
                                    FacePaintingInfo.getInstance().getPicList().get(i).setShowed(true);
                                }
                                arrayList.add(item);
                            }
                        }
                    }else{
                        BlackLog.showLogD(TAG, "initFaceList todayJson null ");
                        if(isUpGrade){
                            FacePaintingInfo.getInstance().getLevelPicList().get(i).setShowed(true);
                        }else{
                            FacePaintingInfo.getInstance().getPicList().get(i).setShowed(true);
                        }
                        arrayList.add(item);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }


    /**
     * Builds the displayable subset of new face-painting items. Unlike initFaceList, the level
     * filter always applies; isUpGrade is only logged. On recharge return, items the current list
     * marks hasShowed are dropped. A per-role show count limits only items whose showNum is "one".
     * The isShowed flag and the today check then work as in initFaceList. Added items are flagged
     * isShowed by index on FacePaintingNewInfo's picture list, so list must be that list; the
     * popup passes exactly it. Parse failures are caught and return the items gathered so far.
     */
    static ArrayList<FacePaintingNewInfo.FacePaintingItem> initNewFaceList(Context context, ArrayList<FacePaintingNewInfo.FacePaintingItem> list, boolean isUpGrade, boolean isRecharge) {
        ArrayList<FacePaintingNewInfo.FacePaintingItem> arrayList = new ArrayList<>();
        if (context == null || list == null || list.size() <= 0) {
            return arrayList;
        }
        BlackLog.showLogD(TAG, "initFaceList ...isUpGrade:" + isUpGrade + "  size :" + list.size());
        try {
            String json = PreferencesControl.getString(context, "facePaintTodayShow" + GameRoleInfo.getInstance().getRoleId(), "");
            JSONObject jsonObject = null;
            if (!TextUtils.isEmpty(json)) {
                jsonObject = new JSONObject(json);
            }

            for (int i = 0; i < list.size(); i++) {
                FacePaintingNewInfo.FacePaintingItem item = list.get(i);

                String imageId = item.getImageId();
                String levelType = item.getLevelType();
                int startLevel = item.getStartLevel();
                int endLevel = item.getEndLevel();
                String levelCount = item.getLevelCount();
                List<Integer> levelData = item.getLevelCountData();
                boolean isContinue = false;

                BlackLog.showLogD(TAG, "initFaceList:" + item.getImageName()+" levelType:" + item.getLevelType());

                // et keeps the item only if the role level appears in levelData, and a null
                // levelData throws and ends the loop. lt keeps it while level <= levelCount, gt
                // while level >= levelCount, and range while startLevel <= level <= endLevel.
                // Example: gt with levelCount "30" and role level 25 is skipped. Unknown types
                // keep the item.
                switch (levelType) {
                    case "et"://指定等级ID(单选)
                        boolean isLevelEt = true;
                        for (int level : levelData) {
                            if (level == Integer.parseInt(GameRoleInfo.getInstance().getRoleLevel())) {
                                isLevelEt = false;
                                break;
                            }
                        }
                        if (isLevelEt) {
                            isContinue = true;
                        }
                        break;
                    case "lt"://低于等级ID(单选)
                        if (Integer.parseInt(levelCount) < Integer.parseInt(GameRoleInfo.getInstance().getRoleLevel())) {
                            isContinue = true;
                        }
                        break;
                    case "gt"://高于等级ID(单选)
                        if (Integer.parseInt(levelCount) > Integer.parseInt(GameRoleInfo.getInstance().getRoleLevel())) {
                            isContinue = true;
                        }
                        break;
                    case "range"://在起始线和终止线范围内(单选)
                        if (startLevel > Integer.parseInt(GameRoleInfo.getInstance().getRoleLevel()) || endLevel < Integer.parseInt(GameRoleInfo.getInstance().getRoleLevel())) {
                            isContinue = true;
                        }
                        break;
                }

                if (isContinue) {
                    continue;
                } else {//充值返回时，
                    if (isRecharge) {
                        BlackLog.showLogD(TAG, "initFaceList isRecharge: "+isRecharge);
                        boolean inList = false;
                        // Compared by imageId with what the previous popup offered. Only entries
                        // flagged hasShowed cause a skip, so items that were offered but never
                        // displayed stay eligible.
                        ArrayList<FacePaintingNewInfo.FacePaintingItem> currentList = FacePaintingNewInfo.getInstance().getCurrentList();
                        if(currentList != null){
                            for (FacePaintingNewInfo.FacePaintingItem item1 : currentList) {
                                BlackLog.showLogD(TAG, "currentList item: "+item1.getImageId() + "  name: "+ item1.getImageName()+" show:"+item1.isHasShowed());
                                if(item.getImageId().equals(item1.getImageId())){
                                        if(item1.isHasShowed()){
                                            inList = true;
                                        }
                                    }
                            }
                        }
                        if(inList){
                            continue;
                        }
                    }
                }

                //判断展示次数
                int time = SharedPreferencesControl.getInt(context, "facePaintShowTimes_" + GameRoleInfo.getInstance().getRoleId() + "_" + item.getImageId(), 0);
                BlackLog.showLogD(TAG, "initFaceList pic show time: " + time);
                String showNum = item.getShowNum();
                BlackLog.showLogD(TAG, "initFaceList pic show time limit: " + showNum);
                // Only the value "one" sets a limit: after one recorded show the item is skipped.
                // Any other value, or an empty one, places no limit.
                if (!TextUtils.isEmpty(showNum)) {
                    if (showNum.equals("one") && time >= 1) {
                        BlackLog.showLogD(TAG, "initFaceList show times limit ");
                        continue;
                    }
                }

                // As in initFaceList, an item already flagged isShowed is only logged and never
                // added, so each item appears at most once per loaded list.
                if (item.isShowed()) {
                    BlackLog.showLogD(TAG, "initFaceList:" + item.getImageId() + " name:" + item.getImageName() + "isShowed ");
                } else {
                    BlackLog.showLogD(TAG, "initFaceList not continue ");
                    if (jsonObject != null) {
                        BlackLog.showLogD(TAG, "initFaceList ...todayJson:" + jsonObject);
                        // No true flag for this image means not shown today, so it is added. With
                        // the flag set, it is added only when tpInputTime is not today.
                        if (!jsonObject.optBoolean("fpTadayShowPrefix" + imageId)) {
                            FacePaintingNewInfo.getInstance().getPicList().get(i).setShowed(true);
                            arrayList.add(item);
                        } else {
                            if (!DateUtil.isToday(jsonObject.optString("tpInputTime"))) {
                                BlackLog.showLogD(TAG, "initFaceList todayJson time ");
                                FacePaintingNewInfo.getInstance().getPicList().get(i).setShowed(true);
                                arrayList.add(item);
                            } else {
                                BlackLog.showLogD(TAG, "initFaceList today can't show");
                            }
                        }
                    } else {
                        BlackLog.showLogD(TAG, "initFaceList todayJson null ");
                        FacePaintingNewInfo.getInstance().getPicList().get(i).setShowed(true);
                        arrayList.add(item);
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The returned list may be empty. facePaintingNewDialogPopup treats empty as the signal to
        // fall back to the recharge pop-up.
        BlackLog.showLogD(TAG, "initFaceList arrayList size: "+ arrayList.size());
        return arrayList;
    }
}
