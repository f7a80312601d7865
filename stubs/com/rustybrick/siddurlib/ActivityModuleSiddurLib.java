/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.siddurlib;

import android.os.Bundle;
import android.preference.PreferenceManager;

import com.rustybrick.app.BaseActivity;
import com.rustybrick.siddurlib.prefs.PrefKeys;

/** The siddur library's part of the activity: it keeps the location mode in the siddur preferences. */
public class ActivityModuleSiddurLib {
    private final BaseActivity activity;

    public ActivityModuleSiddurLib(BaseActivity activity, Bundle savedInstanceState, Object options, boolean flag1, boolean flag2,
            boolean flag3, int mode, Object extra1, Object extra2) {
        this.activity = activity;
    }

    public void setLocationMode(int mode) {
        SiddurLibHost host = (SiddurLibHost) activity;
        host.onSyncing(true);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString(PrefKeys.key("location_mode"), Integer.toString(mode)).apply();
        host.onSyncing(false);
    }
}
