// Part of the Samsung IAP library stand-in: parses the JSON a value object is made of.
package com.samsung.android.sdk.iap.lib.vo;

import org.json.JSONException;
import org.json.JSONObject;

final class VoJson {
    private VoJson() {
    }

    static JSONObject parse(String jsonString) {
        try {
            return new JSONObject(jsonString);
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad JSON: " + jsonString, e);
        }
    }
}
