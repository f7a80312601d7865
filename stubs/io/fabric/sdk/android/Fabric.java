/* Stand-in for Crashlytics through Fabric (a crash-reporting service): records that it was set up and sends nothing. */
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Unlike the real Fabric, which starts its kits and builds its instance only on the first call,
 * with() here starts nothing and replaces the instance on every call.
 */
public class Fabric {
    private static Fabric instance;
    private final Object[] kits;

    private Fabric(Object[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        instance = new Fabric(kits);
        return instance;
    }
}
