/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

public class CommonUtils {

    /** True when there is an active, connected network. */
    public static boolean isOnline(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean stringsEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
