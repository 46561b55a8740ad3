/*
 * post sends a form body and returns the text reply. doRequest, which signs and encodes a request
 * entity, and reReportPostRequest, which replays stored bodies, both build on it and turn any
 * failure into null. downloadFile streams into a ".tmp" sibling and renames it over the target
 * once complete. Each call opens and disconnects its own connection; no state is shared between
 * calls.
 */
package com.welnemex.sdk.core.util;

import android.os.Looper;
import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.component.callback.DownloadFileCallback;
import com.welnemex.sdk.frame.data.entity.BaseEntity;
import com.welnemex.sdk.frame.info.ErrorInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP helpers on HttpURLConnection. Call them off the main thread; RequestControl wraps
 * post() for asynchronous use.
 */
public class NetworkUtil {

    private static final String TAG = "NetworkUtil";
    /**
     * Connect and read timeouts are in milliseconds, used by both post and download.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 20000;

    /**
     * Posts the form-encoded UTF-8 body and returns the reply body. A status outside 2xx throws
     * an IOException naming the status; timeouts throw SocketTimeoutException.
     */
    public static String post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // A null body is sent as an empty body of length 0.
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            // Fixed-length mode sends a Content-Length header and streams the body instead of
            // buffering it. It must be set before getOutputStream.
            conn.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            // getResponseCode blocks until the headers arrive. An error status would make
            // getInputStream throw, so the status is checked first.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } finally {
            // Disconnecting in finally releases the connection on every path, including thrown
            // exceptions.
            conn.disconnect();
        }
    }

    /**
     * Synchronous post of the request's signed parameters. Returns the reply body, or null when
     * the request could not be completed.
     */
    public static String doRequest(BaseEntity.Request request) {
        if (request == null) {
            return null;
        }
        String url = request.getRequestUrl();
        try {
            // Failures while building or signing the parameters are caught below, just as network
            // failures are.
            String body = request.buildRequestParams().getSignAndURLEncodeStr();
            String reply = post(url, body);
            // Logs the full reply together with the URL.
            BlackLog.showLogD(TAG, "doRequest url:" + url + " reply:" + reply);
            return reply;
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "doRequest url:" + url + " failed -> " + e);
            return null;
        }
    }

    /**
     * Replays a stored request whose parameters were already encoded. Null means it failed and
     * should stay queued.
     */
    public static String reReportPostRequest(String url, String encodedParams) {
        // An empty URL returns null without touching the network, so the caller keeps the request
        // queued.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return post(url, encodedParams);
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "reReportPostRequest url:" + url + " failed -> " + e);
            return null;
        }
    }

    /**
     * Downloads the URL into the file, through a temporary file so a broken download never leaves
     * a half-written target. Runs on the calling thread, or on a new thread when called from the
     * main thread; the callback comes from the thread that did the download.
     */
    public static void downloadFile(final String url, final File file, final DownloadFileCallback callback) {
        // Only the main thread gets a new thread; worker threads download inline and block until
        // done.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(url, file, callback);
                }
            }).start();
        } else {
            download(url, file, callback);
        }
    }

    private static void download(String url, File file, DownloadFileCallback callback) {
        if (TextUtils.isEmpty(url) || file == null) {
            if (callback != null) {
                callback.onError(new ErrorInfo(-1001, "Download url or file is empty"));
            }
            return;
        }
        // For target "a.zip" the bytes first go to "a.zip.tmp".
        File tmp = new File(file.getAbsolutePath() + ".tmp");
        HttpURLConnection conn = null;
        try {
            File parent = file.getParentFile();
            // The mkdirs result is not checked. If it fails, opening the temporary file throws and
            // the error path runs.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(READ_TIMEOUT_MS);
            // With no method set, the request uses GET.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            // Counts the bytes actually written, which is the size passed to onSuccess.
            long size = 0;
            // try-with-resources closes the temporary file before the rename below.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    size += len;
                }
            }
            // The old target is removed only after the new copy is completely written.
            if (file.exists()) {
                file.delete();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("Cannot move download to " + file);
            }
            if (callback != null) {
                callback.onSuccess(file, size);
            }
        } catch (Exception e) {
            // Any failure, including an error status, deletes the temporary file so no partial
            // download is left beside the target.
            tmp.delete();
            BlackLog.showLogE(TAG, "downloadFile url:" + url + " failed -> " + e);
            if (callback != null) {
                callback.onError(new ErrorInfo(-1001, "Download failed: " + e.getMessage()));
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads to the end of the stream in 4 KB chunks and keeps the whole reply in memory.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
