/* Stand-in for Facebook SDK's GraphResponse: the answer of a GraphRequest (null JSON on failure). */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject json;

    GraphResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJSONObject() {
        return json;
    }
}
