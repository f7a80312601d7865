/*
 * Response for the data request: it counts as failed on a transport failure or a body "error" key,
 * and its payload is the "data" object, or null when absent.
 */
package com.lorlazo.app.api;

import com.rustybrick.web.client.WebResponse;

import org.json.JSONObject;

public class ApiModels {

    /**
     * The congregation's data, under "data", or the server's "error".
     */
    public static class DataResponse extends WebResponse {

        public boolean hasError() {
            return failure != null || json.has("error");
        }

        public JSONObject getData() {
            return json == null ? null : json.optJSONObject("data");
        }
    }
}
