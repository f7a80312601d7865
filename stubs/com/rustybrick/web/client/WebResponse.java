/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.web.client;

import android.content.Context;

import org.json.JSONObject;

/** A server's JSON answer, or the failure that kept it from coming. */
public class WebResponse {
    protected JSONObject json;
    protected Exception failure;

    /** The server's error message, or the failure's, else null. */
    public String getErrorMessage(Context context) {
        if (json != null && json.has("error")) {
            return json.optString("error");
        }
        return failure == null ? null : failure.getMessage();
    }
}
