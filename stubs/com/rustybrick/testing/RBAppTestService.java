/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.testing;

import android.app.Activity;

/** The library's on-device test service; none runs in this app, so getInstance() is null. */
public class RBAppTestService {
    private static RBAppTestService instance;

    public static RBAppTestService getInstance() {
        return instance;
    }

    public static void unregister(Activity activity) {
    }
}
