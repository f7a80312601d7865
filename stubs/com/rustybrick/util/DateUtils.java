/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {
    public static final DateFormat DISPLAY_DATE_FORMAT = new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.US);
}
