/*
 * Every path of the resource request ends in show, so the dialog opens whether the request
 * succeeds, fails or is cancelled. sImageUrl records which URL the cached image came from, across
 * calls in the same process. This lets a repeated exit reuse the file instead of downloading it
 * again. show moves to the UI thread and does nothing for a finishing activity.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.component.callback.DownloadFileCallback;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.data.entity.ConfigInfoEntity;
import com.welnemex.sdk.core.ui.dialog.ExitGameDialog;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.core.util.NetworkUtil;
import com.welnemex.sdk.frame.ISDK;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;

/**
 * The exit confirmation. The server's exit resources (an image and a link) are fetched first;
 * the image goes to the cache file ExitGameLayout shows and the link to SdkConfig.exitGameLink.
 * Without resources the dialog shows its plain title.
 */
public class ExitGameControl {

    private static final String TAG = "ExitGameControl";
    /** The file ExitGameLayout reads. */
    private static final String IMAGE_FILE_NAME = "exitgamedialog_image.jpg";

    /**
     * URL of the image now in the cache file. It is null when there is none or the last download
     * failed, which forces a fresh download next time.
     */
    private static String sImageUrl;

    public static void exitGameDialogPopUp(final Activity activity, final ISDK.ExitGameCallback callback) {
        if (activity == null) {
            return;
        }
        ConfigInfoEntity.ExitResourcesRequest request = new ConfigInfoEntity.ExitResourcesRequest(activity);
        RequestControl.getInstance().doPostAndLoadingView(activity, request, new ISDK.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                ConfigInfoEntity.ExitResourcesResponse response = new ConfigInfoEntity.ExitResourcesResponse(data);
                // On a failed answer the cached image and the link are left as an earlier call set
                // them.
                if (!response.isSuccess()) {
                    show(activity, callback);
                    return;
                }
                // The exit link is copied from SdkConfig.jumpLink, not taken from this response.
                SdkConfig.exitGameLink = SdkConfig.jumpLink;
                final File imageFile = new File(activity.getCacheDir(), IMAGE_FILE_NAME);
                String imageUrl = response.getImageUrl();
                if (!CheckUtil.checkLink(imageUrl)) {
                    // No image configured any more: the old one must not be shown.
                    imageFile.delete();
                    sImageUrl = null;
                    show(activity, callback);
                } else if (imageUrl.equals(sImageUrl) && imageFile.exists()) {
                    show(activity, callback);
                } else {
                    // Set before the download finishes. onError clears it along with the file, so
                    // the next call tries again.
                    sImageUrl = imageUrl;
                    NetworkUtil.downloadFile(imageUrl, imageFile, new DownloadFileCallback() {
                        @Override
                        public void onSuccess(File file, long size) {
                            show(activity, callback);
                        }

                        @Override
                        public void onError(ErrorInfo error) {
                            imageFile.delete();
                            sImageUrl = null;
                            show(activity, callback);
                        }
                    });
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                BlackLog.showLogE(TAG, "exit resources -> " + error.getMsg());
                show(activity, callback);
            }

            @Override
            public void onCancel() {
                show(activity, callback);
            }
        });
    }

    private static void show(final Activity activity, final ISDK.ExitGameCallback callback) {
        // Request and download callbacks run on whatever thread invokes them, and posting here
        // keeps dialog creation on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                ExitGameDialog.create(activity).withCallback(callback).show();
            }
        });
    }
}
