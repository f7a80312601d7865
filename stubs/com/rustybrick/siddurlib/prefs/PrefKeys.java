/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.siddurlib.prefs;

public class PrefKeys {

    /** The siddur library's preference key for a setting name. */
    public static String key(String name) {
        return "siddurlib_" + name;
    }
}
