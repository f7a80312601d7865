/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.util;

import android.text.TextUtils;

public class StringUtils {

    /** "Y", "yes", "true" or "1", in any case. */
    public static boolean isTrue(String value) {
        return value != null && (value.equalsIgnoreCase("Y") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true") || value.equals("1"));
    }

    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
