/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.util;

import android.content.Context;

/** Records the app's name and flags for the library. */
public class AppSetup {
    public static String appName;
    public static int flags;
    public static boolean enabled;

    public static void init(Context context, String name, int appFlags, boolean appEnabled) {
        appName = name;
        flags = appFlags;
        enabled = appEnabled;
    }
}
