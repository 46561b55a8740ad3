/*
 * Rewrites game invite links so they carry a share type, and opens share dialogs for text, photo,
 * link and video content. The two link helpers work on plain strings. One swaps the "native" text
 * inside the game download URL, and the other strips an existing "&share_type=" parameter before
 * splicing in a new one through CheckUtil. Each dialog method gets the ShareDialog for the given
 * activity, builds the dialog of the matching kind, shows it and passes the caller's callback
 * straight through.
 */
package com.welnemex.sdk.core.control;

import android.app.Activity;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.config.ApiUrls;
import com.welnemex.sdk.core.ui.dialog.ShareDialog;
import com.welnemex.sdk.core.util.CheckUtil;
import com.welnemex.sdk.frame.ISDK;

import java.io.File;

public class ShareControl {
    @Deprecated
    public static String getGameInviteShareLinkWithShareType(String link,String shareType) {
        // String.replace swaps every "native" in the download URL, not just the first one. When
        // shareType is null or empty, temp stays equal to the URL, so the link comes back
        // unchanged.
        String temp = ApiUrls.getGameDownloadUrl();
        if (!TextUtils.isEmpty(shareType)) {
            temp = temp.replace("native", shareType);
        }

        // Every copy of the unmodified download URL found in the link is replaced by the rewritten
        // one. A link that does not contain the URL is returned as it was.
        link = link.replace(ApiUrls.getGameDownloadUrl(), temp);
        BlackLog.showLogI("getGameInviteShareLinkWithShareType -> " + link);
        return link;
    }


    /**
     * Only the first "&share_type=" is removed, and only when it sits after position 0. For
     * example, "h?a=1&share_type=fb&b=2" with "line" becomes "h?a=1&b=2", which is then handed to
     * CheckUtil with "&share_type=line". The link must not be null, because indexOf is called on
     * it directly.
     */
    public static String makeGameInviteShareLinkOfSpliceShareType(String link,String shareType) {
        BlackLog.showLogI("makeGameInviteShareLinkOfSpliceShareType 1 -> " + link);

        String keyword = "&share_type=";
        int indexOf = link.indexOf(keyword);
        // When the keyword is missing, indexOf is -1, so this search starts at 0 and finds an
        // unrelated "&". The indexOf > 0 guard below keeps that value from being used.
        int indexOf2 = link.indexOf("&", indexOf + 1);
        BlackLog.showLogD("makeGameInviteShareLinkOfSpliceShareType indexOf:" + indexOf + " indexOf2:" + indexOf2);
        if (indexOf > 0) {
            String prefix = link.substring(0, indexOf);
            // A later "&" means another parameter follows share_type, so that tail is kept.
            // Otherwise the keyword is the last parameter and everything from it onward is
            // dropped.
            if (indexOf2 > indexOf) {
                String nextFix = link.substring(indexOf2);
                link =  prefix + nextFix;
            } else {
                link = prefix;
            }
        }

        // With a null or empty shareType, the old parameter is still removed but nothing new is
        // appended.
        if (!TextUtils.isEmpty(shareType)) {
            link = CheckUtil.checkLinkAndSpliceParameter(link, keyword + shareType);
        }

        BlackLog.showLogI("makeGameInviteShareLinkOfSpliceShareType 2 -> " + link);
        return link;
    }


    /**
     * 文本分享
     * @param platform                  平台
     * @param text                      文本
     * @param callback                  回调
     */
    public static void shareTextDialogPopUp(Activity activity,
                                             String platform,
                                             String text,
                                             ISDK.Callback<String> callback) {
        // The dialog is shown at once, and the result reaches the caller only through the
        // callback; nothing is returned here.
        ShareDialog.getInstance(activity).createTextDialog(activity, platform, text, callback).show();
    }

    /**
     * 图片分享
     * @param imgPath                   图片路径
     * @param platform                  平台
     * @param title                     标题
     * @param callback                  回调
     */
    public static void sharePhotoDialogPopUp(Activity activity,
                                             File imgPath,
                                             String platform,
                                             String title,
                                             ISDK.Callback<String> callback) {
        ShareDialog.getInstance(activity).createPhotoDialog(activity, imgPath, platform, title, callback).show();
    }

    /**
     * 链接分享
     * @param platform                  平台
     * @param drawable                  图标
     * @param title                     标题
     * @param content                   内容
     * @param link                      链接
     * @param viewId                    viewId
     * @param callback                  回调
     */
    public static void shareLinkDialogPopUp(Activity activity,
                                            String platform,
                                            File drawable,
                                            String title,
                                            String content,
                                            String link,
                                            String viewId,
                                            ISDK.Callback<String> callback) {
        ShareDialog.getInstance(activity)
                .createLinkDialog(activity, platform, drawable, title, content, link, viewId, callback)
                .show();
    }

    /**
     * 视频分享
     * @param filePath                  视频文件地址
     * @param imgTitle                  标题图片
     * @param platform                  平台
     * @param title                     标题
     * @param desc                      描述
     * @param callback                  回调
     */
    public static void shareVedioDialogPopUp(Activity activity,
                                             File filePath,
                                             File imgTitle,
                                             String platform,
                                             String title,
                                             String desc,
                                             ISDK.Callback<String> callback) {
        ShareDialog.getInstance(activity)
                .createVideoDialog(activity, filePath, imgTitle, platform, title, desc, callback)
                .show();
    }
}
