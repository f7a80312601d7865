/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.siddurlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kosherjava.zmanim.ComplexZmanimCalendar;
import com.kosherjava.zmanim.util.GeoLocation;
import com.rustybrick.app.RBFragment;
import com.rustybrick.data.DataStore;
import com.rustybrick.location.LocationInfo;
import com.rustybrick.siddurlib.db.Tables;
import com.rustybrick.siddurlib.prefs.PrefKeys;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Today's zmanim for the saved location, following the siddur preferences. */
public class ZmanimFragment extends RBFragment {
    private static final long MINUTE = 60 * 1000;
    private static final double[] TALLIS_DEGREES = {0, 0, 11.5, 11, 10};
    private static final int[] TZAIS_MINUTES = {0, 36, 42, 45, 50, 0, 95, 0, 72};

    public static ZmanimFragment newInstance(boolean embedded) {
        return new ZmanimFragment();
    }

    @Override
    public String getTitle(Context context) {
        return "Zmanim";
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextSize(18);
        view.setLineSpacing(0, 1.3f);
        view.setText(zmanim(getActivity()));
        return view;
    }

    static String zmanim(Context context) {
        LocationInfo loc = new DataStore(Tables.rb_location.getTableName()).load(context, LocationInfo.class);
        if (loc == null) {
            return "No location saved yet.";
        }
        TimeZone timeZone = TimeZone.getTimeZone(loc.timeZone);
        ComplexZmanimCalendar cal = new ComplexZmanimCalendar(new GeoLocation(loc.name, loc.latitude, loc.longitude, loc.elevation, timeZone));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.US);
        format.setTimeZone(timeZone);
        Date sunrise = cal.getSunrise(), sunset = cal.getSunset();

        StringBuilder text = new StringBuilder(loc.name + "\n");
        int alos = pref(prefs, "zmanim_formula", "1");
        line(text, format, "Alos Hashachar", alos == 2 ? cal.getAlos72() : cal.getSunriseOffsetByDegrees(90 + 16.1));
        int tallis = pref(prefs, "tallis_formula", "1");
        if (tallis == 5) {
            int minutes = pref(prefs, "tallis_mins", "0");
            line(text, format, "Misheyakir", ComplexZmanimCalendar.getTimeOffset(sunrise, -minutes * MINUTE));
        } else if (tallis > 1) {
            line(text, format, "Misheyakir", cal.getSunriseOffsetByDegrees(90 + TALLIS_DEGREES[tallis]));
        }
        line(text, format, "Sunrise", sunrise);
        line(text, format, "Latest Shema", cal.getSofZmanShmaGRA());
        line(text, format, "Chatzos", cal.getChatzos());
        int candles = pref(prefs, "candlelighting_offset", "18");
        line(text, format, "Candle Lighting", ComplexZmanimCalendar.getTimeOffset(sunset, -candles * MINUTE));
        line(text, format, "Sunset", sunset);
        int tzais = pref(prefs, "tzais_formula", "0");
        line(text, format, "Tzais", tzais == 0 ? cal.getSunsetOffsetByDegrees(90 + 8.5) : tzais == 7
                ? cal.getSunsetOffsetByDegrees(90 + 6) : ComplexZmanimCalendar.getTimeOffset(sunset, TZAIS_MINUTES[tzais] * MINUTE));
        String havdalah = prefs.getString(PrefKeys.key("havdalah_offset"), null);
        if (havdalah != null) {
            line(text, format, "Havdalah", ComplexZmanimCalendar.getTimeOffset(sunset, Integer.parseInt(havdalah) * MINUTE));
        }
        return text.toString();
    }

    private static int pref(SharedPreferences prefs, String name, String fallback) {
        return Integer.parseInt(prefs.getString(PrefKeys.key(name), fallback));
    }

    private static void line(StringBuilder text, SimpleDateFormat format, String name, Date time) {
        text.append(name).append(": ").append(time == null ? "--" : format.format(time)).append('\n');
    }
}
