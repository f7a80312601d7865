/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.web.client;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/** An HTTP GET run off the main thread; its JSON answer goes to the callback on the main thread. */
public class WebRequest<T extends WebResponse> {
    private final String url;
    private final Class<T> responseClass;

    public WebRequest(String url, Class<T> responseClass) {
        this.url = url;
        this.responseClass = responseClass;
    }

    /** Sends the request; a null callback sends and forgets. */
    public void execute(final WebCallback<T> callback) {
        new Thread(() -> {
            T response;
            try {
                response = responseClass.getConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                boolean ok = connection.getResponseCode() < 400;
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = ok ? connection.getInputStream() : connection.getErrorStream()) {
                    in.transferTo(body);
                }
                response.json = new JSONObject(body.toString("UTF-8"));
            } catch (Exception e) {
                response.failure = e;
            }
            if (callback != null) {
                final T result = response;
                new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
            }
        }).start();
    }
}
