/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.jewishutil;

import com.kosherjava.zmanim.hebrewcalendar.HebrewDateFormatter;
import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

import java.util.Calendar;

/** Today's date, civil and Hebrew (KosherJava's JewishCalendar). */
public class JewishDate {
    public Calendar calendar = Calendar.getInstance();
    final JewishCalendar jewishCalendar = new JewishCalendar(calendar);

    public String getHebrewDateEnglish() {
        return new HebrewDateFormatter().format(jewishCalendar);
    }

    public String getHebrewDateHebrew() {
        HebrewDateFormatter formatter = new HebrewDateFormatter();
        formatter.setHebrewFormat(true);
        return formatter.format(jewishCalendar);
    }

    public void setInIsrael(boolean inIsrael) {
        jewishCalendar.setInIsrael(inIsrael);
    }
}
