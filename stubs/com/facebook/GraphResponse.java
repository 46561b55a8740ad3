// Stand-in for a Facebook Graph API response: a JSON object or array, or an error.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;
    private final JSONArray jsonArray;
    private final FacebookException error;

    public GraphResponse(JSONObject jsonObject, JSONArray jsonArray, FacebookException error) {
        this.jsonObject = jsonObject;
        this.jsonArray = jsonArray;
        this.error = error;
    }

    /**
     * The SDK's getError returns a FacebookRequestError instead.
     */
    public FacebookException getError() {
        return error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public JSONArray getJSONArray() {
        return jsonArray;
    }

    @Override
    public String toString() {
        return "{Response: " + (error != null ? "error: " + error.getMessage()
                : jsonObject != null ? jsonObject : jsonArray) + "}";
    }
}
