/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.jewishutil;

import com.kosherjava.zmanim.hebrewcalendar.JewishCalendar;

import java.util.Calendar;

/** This week's parsha for a date (after a yom tov Shabbos, the next one read), following the date's Israel setting. */
public class Parsha {
    private JewishCalendar shabbos;

    public void setDate(JewishDate date) {
        shabbos = (JewishCalendar) date.jewishCalendar.clone();
        while (shabbos.getDayOfWeek() != 7 || shabbos.getParshah() == JewishCalendar.Parsha.NONE) {
            shabbos.forward(Calendar.DATE, 1);
        }
    }

    public String getName() {
        return JewishDate.formatter(false).formatParsha(shabbos);
    }

    public String getHebrewName() {
        return JewishDate.formatter(true).formatParsha(shabbos);
    }
}
