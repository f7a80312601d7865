/* Stand-in for Google Play services (the Play services app is not here): only the members the app calls. */
package com.google.android.gms.security;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class ProviderInstaller {

    public interface ProviderInstallListener {
        void onProviderInstalled();

        void onProviderInstallFailed(int errorCode, Intent recoveryIntent);
    }

    /** Nothing to install here: reports installed on the main thread, after the call returns. */
    public static void installIfNeededAsync(Context context, final ProviderInstallListener listener) {
        // onProviderInstallFailed never runs here; the real installer calls it when the security
        // provider can't be updated.
        new Handler(Looper.getMainLooper()).post(listener::onProviderInstalled);
    }
}
