/*
 * Helpers that turn a drawable name into its resource id and that rewrite repeated query
 * separators in a URL.
 */
package com.lorlazo.app;

import android.content.Context;
import android.text.TextUtils;

public class ImageResolver {

    /**
     * The drawable's id by that name, or null when there is none.
     */
    public static Integer resolve(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        int resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // getIdentifier answers 0 for an unknown name, and that is mapped to null.
        return resId == 0 ? null : resId;
    }

    /**
     * Every "first" after the first one becomes "next": "a?b=1?c=2" gives "a?b=1&c=2".
     */
    public static String fixQuery(String url, String first, String next) {
        int start = url.indexOf(first);
        if (start < 0) {
            return url;
        }
        start += first.length();
        // Trace with url "x?y?z", first "?" and next "&": indexOf gives 1, start becomes 2, "x?"
        // is kept and "y?z" becomes "y&z".
        return url.substring(0, start) + url.substring(start).replace(first, next);
    }
}
