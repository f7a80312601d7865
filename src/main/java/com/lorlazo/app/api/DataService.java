/*
 * Builds requests by appending a path to config.baseUrl and adding every key of the stored
 * apiConfig as a query parameter. configure saves or clears that JSON in default shared
 * preferences. It therefore changes every request built afterwards, even after a restart.
 */
package com.lorlazo.app.api;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.rustybrick.web.client.WebRequest;
import com.rustybrick.web.client.WebResponse;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import com.lorlazo.app.MyApplication;

/**
 * The congregation's data server, at config.baseUrl. Each request sends the apiConfig of the last loaded data.
 */
public class DataService {
    private static final String PREF_KEY_API_CONFIG = "PREF_KEY_API_CONFIG";

    public static WebRequest<ApiModels.DataResponse> getData(Context context) {
        return new WebRequest<>(url(context, "api/data").toString(), ApiModels.DataResponse.class);
    }

    public static WebRequest<WebResponse> notificationOpened(Context context, String uuid, String url) {
        Uri.Builder builder = url(context, "api/notification").appendQueryParameter("uuid", uuid);
        // A null url leaves the parameter out instead of sending it empty.
        if (url != null) {
            builder.appendQueryParameter("url", url);
        }
        return new WebRequest<>(builder.toString(), WebResponse.class);
    }

    public static void configure(Context context, JSONObject apiConfig) {
        // Storing null removes the key, so url() then adds no parameters.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_KEY_API_CONFIG, apiConfig == null ? null : apiConfig.toString()).apply();
    }

    private static Uri.Builder url(Context context, String path) {
        Uri.Builder builder = Uri.parse(MyApplication.get(context).config.baseUrl + path).buildUpon();
        String apiConfig = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_KEY_API_CONFIG, null);
        if (apiConfig != null) {
            try {
                JSONObject json = new JSONObject(apiConfig);
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // One parameter per key, so {"a":"1"} turns .../api/data into
                    // .../api/data?a=1. optString gives nested values as their JSON text.
                    builder.appendQueryParameter(key, json.optString(key));
                }
            } catch (JSONException e) {
                // A stored config that is not valid JSON is logged and skipped; the request still
                // goes out, without those parameters.
                e.printStackTrace();
            }
        }
        return builder;
    }
}
