package com.welnemex.sdk.core.component.callback;

import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.File;

/**
 * Result of NetworkUtil.downloadFile.
 */
public interface DownloadFileCallback {

    /**
     * @param file   the written file
     * @param length its size in bytes
     */
    void onSuccess(File file, long length);

    void onError(ErrorInfo errorInfo);
}
