/*
 * Drives the strategy station, a server-fed guide of menus and tasks shown in a dialog.
 * initStation runs once a role exists, fills StrategyInitInfo with the switch, level threshold and
 * images, and caches the images on disk. openStation later reads that info to decide automatic
 * openings, then fetches the menus and opens the dialog. getTaskList and checkStrategyPayLimit ask
 * the server, while updateTaskStatus asks the game through the registered task listener. Both
 * listeners are static and stay until replaced; every server call goes through RequestControl with
 * a String callback parsed here.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.component.callback.DownloadFileCallback;
import com.welnemex.sdk.core.data.entity.StrategyStationEntity;
import com.welnemex.sdk.core.data.info.GameRoleInfo;
import com.welnemex.sdk.core.data.info.StrategyInitInfo;
import com.welnemex.sdk.core.data.info.StrategyStationMenuInfo;
import com.welnemex.sdk.core.data.info.StrategyStationTaskInfo;
import com.welnemex.sdk.core.ui.dialog.DialogState;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.core.util.NetworkUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The strategy station: the game guide with menus and tasks. Its look (images) and switch are
 * loaded when a role enters the game; the menus are loaded each time it opens. Task completion
 * comes from the game through the StrategyStationTaskListener.
 */
public class StrategyStationControl {

    private static final String TAG = "StrategyStationControl";
    /**
     * Entry tag reported for automatic openings in place of the caller's tag.
     */
    private static final String AUTO_ENTRY = "role_level_up";

    /**
     * openStation hands each new dialog the jump listener as it is at that moment, null included.
     */
    private static ISDK.JumpTaskIdListener sJumpTaskIdListener;
    private static ISDK.StrategyStationTaskListener sTaskListener;

    /**
     * Loads the station switch and images for the current role and caches the images.
     */
    public static void initStation(final Context context) {
        // No role id means no role has entered yet, so there is nothing to load.
        if (context == null || TextUtils.isEmpty(GameRoleInfo.getInstance().getRoleId())) {
            return;
        }
        RequestControl.getInstance().doPost(new StrategyStationEntity.StationInitRequest(context), new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                // The response fills StrategyInitInfo while parsing.
                StrategyStationEntity.StationInitResponse response = new StrategyStationEntity.StationInitResponse(context, data);
                if (!response.isSuccess()) {
                    BlackLog.showLogE(TAG, "initStation -> " + response.getErrorMsg());
                    return;
                }
                // Image info is read from the shared StrategyInitInfo that the response just
                // filled, not from the response object.
                List<StrategyInitInfo.ImageData> images = StrategyInitInfo.getInstance().getImageDataList();
                if (images == null) {
                    return;
                }
                for (StrategyInitInfo.ImageData image : images) {
                    File file = image.getFile();
                    // A file already on disk is not fetched again, and an entry with no file or
                    // with a link CheckUtil rejects is skipped. Each download only logs its
                    // result.
                    if (file != null && !file.exists() && CheckUtil.checkLink(image.getUrl())) {
                        NetworkUtil.downloadFile(image.getUrl(), file, new DownloadFileCallback() {
                            @Override
                            public void onSuccess(File downFile, long size) {
                                BlackLog.showLogD(TAG, "station image cached: " + downFile.getName());
                            }

                            @Override
                            public void onError(ErrorInfo error) {
                                BlackLog.showLogE(TAG, "station image -> " + error.getMsg());
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                BlackLog.showLogE(TAG, "initStation -> " + error.getMsg());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Opens the station. An automatic opening (isAuto, after a level-up) happens only when the
     * station is switched on, the role reached its level and it has not opened by itself today.
     */
    public static void openStation(final Activity activity, final String entryTag, final boolean isAuto) {
        if (activity == null || TextUtils.isEmpty(GameRoleInfo.getInstance().getRoleId())) {
            return;
        }
        // The due check runs before any request, so an automatic opening that is not due costs no
        // network call.
        if (isAuto && !isAutoOpenDue(activity)) {
            return;
        }
        StrategyStationEntity.StationMenuRequest request = new StrategyStationEntity.StationMenuRequest(activity);
        ISDK.Callback<String> callback = new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                StrategyStationEntity.StationMenuResponse response = new StrategyStationEntity.StationMenuResponse(activity, data);
                ArrayList<StrategyStationMenuInfo> menus = response.getStationMenuList();
                // The activity is checked again because the reply arrives later and the dialog
                // needs a live activity. A failed or empty menu list is only logged.
                if (!response.isSuccess() || menus == null || menus.isEmpty() || activity.isFinishing()) {
                    BlackLog.showLogE(TAG, "openStation -> no menus");
                    return;
                }
                // Today's mark is written only after menus have loaded, so a failed automatic
                // opening stays due for the next automatic call.
                if (isAuto) {
                    SharedPreferencesControl.putLong(activity, "StationTodayShowTime", EventControl.getTimeOfCurrentDay());
                }
                // Reporting uses AUTO_ENTRY for automatic openings, but the dialog always gets the
                // caller's entryTag.
                LogReportControl.reportStrategyShow(activity, isAuto ? AUTO_ENTRY : entryTag);
                DialogState.create(activity).showStation(entryTag, menus, sJumpTaskIdListener).show();
            }

            @Override
            public void onError(ErrorInfo error) {
                BlackLog.showLogE(TAG, "openStation -> " + error.getMsg());
            }

            @Override
            public void onCancel() {
            }
        };
        // Automatic openings load quietly, while a station the player opens shows the loading view
        // during the request.
        if (isAuto) {
            RequestControl.getInstance().doPost(request, callback);
        } else {
            RequestControl.getInstance().doPostAndLoadingView(activity, request, callback);
        }
    }

    public static void getTaskList(final Activity activity, String strategyId,
                                   final ISDK.Callback<List<StrategyStationTaskInfo>> callback) {
        // The callback must be non-null. A reply that fails its own success check is passed on as
        // onError with the response's error.
        RequestControl.getInstance().doPost(new StrategyStationEntity.StationTaskListRequest(activity, strategyId),
                new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        StrategyStationEntity.TaskListResponse response = new StrategyStationEntity.TaskListResponse(activity, data);
                        if (response.isSuccess()) {
                            callback.onSuccess(response.getTaskInfos());
                        } else {
                            callback.onError(response.getError());
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        callback.onError(error);
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }
                });
    }

    /**
     * Asks the game which of its tasks are done. The listener answers with a JSON array such as
     * [{"task_id":"1001","status":"1"}], status "1" meaning done.
     */
    public static void updateTaskStatus(ISDK.Callback<List<StrategyStationTaskInfo>> callback) {
        // Without a task listener the game cannot be asked, so the request is cancelled rather
        // than failed. The callback must be non-null.
        if (sTaskListener == null) {
            callback.onCancel();
            return;
        }
        List<StrategyStationTaskInfo> statusList = new ArrayList<>();
        // The listener runs on the caller's thread. An exception it throws and malformed JSON both
        // end in a single onError -1001, with no partial list.
        try {
            String json = sTaskListener.getTaskStatusList();
            // A null or empty answer counts as an empty array and succeeds with an empty list.
            JSONArray array = new JSONArray(TextUtils.isEmpty(json) ? "[]" : json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                StrategyStationTaskInfo info = new StrategyStationTaskInfo();
                // Missing keys fall back to an empty id and status "0", so [{"task_id":"1002"}]
                // gives task 1002 marked not done.
                info.setId(item.optString("task_id", ""));
                info.setStatus(item.optString("status", "0"));
                statusList.add(info);
            }
        } catch (Exception e) {
            callback.onError(new ErrorInfo(-1001, "Task status is not valid JSON: " + e.getMessage()));
            return;
        }
        // onSuccess sits outside the try, so an exception thrown by the callback itself is not
        // turned into onError.
        callback.onSuccess(statusList);
    }

    /**
     * Whether the role may still buy this task's offer; success answers with the raw reply.
     */
    public static void checkStrategyPayLimit(Context context, String strategyId, String strategyClassDetailId,
                                             final ISDK.Callback<String> callback) {
        RequestControl.getInstance().doPost(
                new StrategyStationEntity.StationCheckLimitRequest(context, strategyId, strategyClassDetailId),
                new ISDK.Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // Only the reply's success flag is checked. The caller gets the untouched
                        // text and parses any details itself.
                        BaseEntity.Response response = new BaseEntity.Response(data);
                        if (response.isSuccess()) {
                            callback.onSuccess(data);
                        } else {
                            callback.onError(response.getError());
                        }
                    }

                    @Override
                    public void onError(ErrorInfo error) {
                        callback.onError(error);
                    }

                    @Override
                    public void onCancel() {
                        callback.onCancel();
                    }
                });
    }

    public static void setJumpTaskIdListener(ISDK.JumpTaskIdListener listener) {
        sJumpTaskIdListener = listener;
    }

    public static void setStrategyStationTaskListener(ISDK.StrategyStationTaskListener listener) {
        sTaskListener = listener;
    }

    private static boolean isAutoOpenDue(Context context) {
        StrategyInitInfo info = StrategyInitInfo.getInstance();
        // The switch is held as text, so it is compared with _STATUS_SHOW turned into a string.
        if (!String.valueOf(StrategyStationEntity._STATUS_SHOW).equals(info.getStatus())) {
            return false;
        }
        int level;
        try {
            // A role level that is empty or not a number blocks automatic opening.
            level = Integer.parseInt(GameRoleInfo.getInstance().getRoleLevel());
        } catch (Exception e) {
            return false;
        }
        // The role must have reached the threshold: level 10 with a threshold of 10 passes, level
        // 9 does not.
        if (level < info.getRoleLevel()) {
            return false;
        }
        // Due unless the stored mark equals the current day's value. The default 0 counts as never
        // shown.
        return SharedPreferencesControl.getLong(context, "StationTodayShowTime", 0) != EventControl.getTimeOfCurrentDay();
    }
}
