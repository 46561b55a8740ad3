/*
 * Collects request parameters in key order and turns them into URL query strings, optionally with
 * an MD5-style signature. Because the map is a TreeMap, every loop here visits keys in ascending
 * order, so the signed text and the query do not depend on insertion order. toSignedQuery first
 * hashes the raw, unencoded pairs plus the client secret, stores that hash under "sign", then
 * URL-encodes all pairs including it.
 */
package sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.black.tools.algorithm.Encryption;
import com.welnemex.sdk.frame.info.GameConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Set;
import java.util.TreeMap;

public class RequestParams extends TreeMap<String, String> {
    private static final long serialVersionUID = 1497924465313023729L;
    private static final String SIGN_KEY = "sign";

    private String signParams(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : this.keySet()) {
            stringBuilder.append(key).append("=").append(this.get(key)).append("&");
        }
        // Joins the pairs as key=value&..., drops the final '&' and appends the client secret with
        // no separator, e.g. {b=2, a=x y} hashes "a=x y&b=2" plus the secret; an empty map makes
        // deleteCharAt(-1) throw.
        return Encryption.encodeMD5(
                stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString() + GameConfig.getGameClientSecret());
    }

    @Override
    public String put(String key, String value) {

        // Null or empty values are never stored, and "" is returned instead of any prior value.
        if (!TextUtils.isEmpty(value)) {
            return super.put(key, value);
        } else {
            return "";
        }

    }

    public String toSignedQuery(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        String param = "";
        this.put(SIGN_KEY, signParams(context));
        Set<String> keys = this.keySet();
        try {
            for (String key : keys) {
                stringBuilder.append(key).append("=").append(URLEncoder.encode(this.get(key), "utf-8")).append("&");
            }

            param = stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return param;
    }

    public String md5Sign(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : this.keySet()) {
            stringBuilder.append(key).append("=").append(this.get(key)).append("&");
        }
        return Encryption.encodeMD5(
                stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString() + GameConfig.getGameClientSecret());
    }

    public String toEncodedQuery() {
        StringBuilder stringBuilder = new StringBuilder();
        String param = "";
        Set<String> keys = this.keySet();
        try {
            for (String key : keys) {
                stringBuilder.append(key).append("=").append(URLEncoder.encode(this.get(key), "utf-8")).append("&");
            }

            // Values are encoded as UTF-8 form data, so {a=x y, b=2} gives "a=x+y&b=2".
            param = stringBuilder.deleteCharAt(stringBuilder.length() - 1).toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return param;
    }
}
