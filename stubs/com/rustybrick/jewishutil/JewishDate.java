/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.jewishutil;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

import java.util.Calendar;

/** Today's date, civil and Hebrew (KosherJava's JewishCalendar). */
public class JewishDate {
    public Calendar calendar = Calendar.getInstance();
    final JewishCalendar jewishCalendar = new JewishCalendar(calendar);

    static HebrewDateFormatter formatter(boolean hebrew) {
        HebrewDateFormatter formatter = new HebrewDateFormatter();
        formatter.setHebrewFormat(hebrew);
        return formatter;
    }

    public String getHebrewDateEnglish() {
        return formatter(false).format(jewishCalendar);
    }

    public String getHebrewDateHebrew() {
        return formatter(true).format(jewishCalendar);
    }

    public void setInIsrael(boolean inIsrael) {
        jewishCalendar.setInIsrael(inIsrael);
    }
}
