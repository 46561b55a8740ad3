/*
 * Translates a batch of strings into one target language with a single HTTP POST. translate runs
 * post on a new thread and hands the outcome to the main looper. Any exception during the request
 * or the parsing leaves the result null, and that null is what selects the error branch. post
 * builds one JSON item per text, adds the api-version and target language as query parameters, and
 * reads the translations back by index.
 */
package com.welnemex.sdk.core.thirdparty.microsoft;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.black.tools.log.BlackLog;
import com.welnemex.sdk.core.config.SdkConfig;
import com.welnemex.sdk.core.data.SdkError;
import com.welnemex.sdk.frame.ISDK;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Text translation for TranslateControl: the client of the translator's REST service (version 3.0)
 * at SdkConfig.apiUrl with SdkConfig.subscriptionKey, both from the server's translate config. The
 * texts are posted off the main thread; the callback gets the translations in input order on the
 * main thread, or ERR_TRANSLATE_FAILED.
 */
public class MicrosoftTranslator {

    private static final String TAG = "MicrosoftTranslator";
    /**
     * Applied separately to connecting and to reading, so each step gives up after 15 seconds.
     */
    private static final int TIMEOUT_MS = 15000;

    private MicrosoftTranslator() {
    }

    public static void translate(final String[] texts, final String toLangCode, final ISDK.Callback<String[]> callback) {
        // Bound to the main looper rather than the caller's thread, so translate can be called
        // from any thread and still answer on the main one.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null whenever post throws, which is how the main-thread step knows to
                // report ERR_TRANSLATE_FAILED.
                String[] result = null;
                try {
                    result = post(texts, toLangCode);
                } catch (Exception e) {
                    BlackLog.showLogE(TAG, "translate failed, to:" + toLangCode + " -> " + e);
                }
                // Copied into a final local so the inner Runnable can capture it.
                final String[] translations = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (translations != null) {
                            callback.onSuccess(translations);
                        } else {
                            callback.onError(SdkError.ERR_TRANSLATE_FAILED);
                        }
                    }
                });
            }
        }).start();
    }

    /** Request: [{"Text":...}] to {apiUrl}?api-version=3.0&to=..; answer: [{"translations":[{"text":..}]}]. */
    private static String[] post(String[] texts, String toLangCode) throws Exception {
        JSONArray body = new JSONArray();
        for (String text : texts) {
            // One object per input text, in order, so item i of the answer belongs to texts[i].
            body.put(new JSONObject().put("Text", text));
        }
        // appendQueryParameter encodes the language code and keeps any query that apiUrl already
        // has.
        String url = Uri.parse(SdkConfig.apiUrl).buildUpon().appendQueryParameter("api-version", "3.0")
                .appendQueryParameter("to", toLangCode).build().toString();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // The subscription key from SdkConfig goes in this header on every request.
            conn.setRequestProperty("Ocp-Apim-Subscription-Key", SdkConfig.subscriptionKey);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200, including other 2xx codes, throws and fails the whole
            // batch.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + conn.getResponseCode());
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
            }
            JSONArray answer = new JSONArray(reply.toString("UTF-8"));
            // Only the first translation of each item is read. An answer with fewer items than
            // texts throws JSONException, so the caller gets an error, never a partly filled
            // array.
            String[] translations = new String[texts.length];
            for (int i = 0; i < texts.length; i++) {
                translations[i] = answer.getJSONObject(i).getJSONArray("translations").getJSONObject(0).getString("text");
            }
            return translations;
        } finally {
            // Runs after a successful read and on every exception path.
            conn.disconnect();
        }
    }
}
