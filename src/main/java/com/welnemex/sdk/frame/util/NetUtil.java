/*
 * Sends one BaseEntity request synchronously over HttpURLConnection and returns the reply body as
 * text. The body is built, signed and encoded before the connection opens. Any failure, from
 * encoding to reading, ends in a logged null, so callers only need to test for null.
 */
package com.welnemex.sdk.frame.util;

import android.text.TextUtils;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.frame.data.entity.BaseEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP for frame-level reports; call it off the main thread.
 */
public class NetUtil {
    private static final String TAG = "NetUtil";
    /**
     * Applies to both connecting and reading, so a stalled server can hold the calling thread for
     * about 15 s in each phase.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    /**
     * Posts the request's signed form body to its URL and returns the reply text, or null when
     * the URL is empty, the connection fails or the server answers other than 2xx.
     */
    public static String SynAccess(BaseEntity.Request request) {
        if (request == null || TextUtils.isEmpty(request.getRequestUrl())) {
            BlackLog.showLogE(TAG, "SynAccess -> no request url");
            return null;
        }
        // getRequestUrl is called a second time here; CdnInfoEntity builds its URL on each call
        // from fixed fields, so both calls give the same text.
        String url = request.getRequestUrl();
        HttpURLConnection connection = null;
        try {
            // Building the parameters at this point stamps the time field at send time.
            byte[] body = request.buildRequestParams().getSignAndURLEncodeStr().getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            // Fixed-length streaming sends a Content-Length header and writes the body without
            // chunking it.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            // A reply outside 200-299 returns null without reading its body, so only successful
            // bodies reach the caller.
            if (code < 200 || code >= 300) {
                BlackLog.showLogE(TAG, "SynAccess -> " + url + " http " + code);
                return null;
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] chunk = new byte[4096];
                int read;
                while ((read = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
            }
            // The bytes are decoded only after every chunk is collected, so a multi-byte character
            // split across two 4096-byte reads still decodes correctly.
            String reply = buffer.toString("UTF-8");
            BlackLog.showLogD(TAG, "SynAccess -> " + url + " : " + reply);
            return reply;
        } catch (Exception e) {
            BlackLog.showLogE(TAG, "SynAccess -> " + url + " : " + e);
            return null;
        } finally {
            // Runs on every path, including the early returns, so the connection is always
            // released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
