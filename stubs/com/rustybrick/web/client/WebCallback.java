/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.web.client;

public interface WebCallback<T> {
    void onResult(T response);
}
