/*
 * Reads the bundled settings.json asset once when the process starts and maps it onto typed
 * models. These are exposed as public fields for the whole app, reached through get(context).
 * Colour strings stay as text and are parsed each time a getter is called. Any failure to open,
 * read or parse the asset stops the launch with an IllegalStateException instead of leaving the
 * fields null.
 */
package com.lorlazo.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.rustybrick.data.DataModel;
import com.rustybrick.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

import com.lorlazo.app.model.NavItem;

/**
 * Holds the app's settings, read once at start from assets/settings.json.
 */
public class MyApplication extends Application {

    public static class Settings extends DataModel {
        public String themeColor;
        public boolean inIsrael;

        public Integer getThemeColor() {
            return parseColor(themeColor);
        }
    }

    public static class Config extends DataModel {
        // The congregation's site, also the base of the data server's address
        public String baseUrl;
    }

    public static class Theme extends DataModel {
        public String headerStyle;
        public String headerImageName;
        public String logoImageName;
        public String accentColor;
        public String datesBackgroundColor;

        public Integer getAccentColor() {
            return parseColor(accentColor);
        }

        public Integer getDatesBackgroundColor() {
            return parseColor(datesBackgroundColor);
        }
    }

    public static class SettingsFile extends DataModel {
        public Settings settings;
        public Config config;
        public Theme theme;
        public NavItem[] navItems;
    }

    /**
     * Public and mutable: the tests change config.baseUrl, theme and navItems here before building
     * the activity.
     */
    public Settings settings;
    public Config config;
    public Theme theme;
    public NavItem[] navItems;

    public static MyApplication get(Context context) {
        // Holds only when the manifest names MyApplication as the application class; otherwise the
        // cast throws.
        return (MyApplication) context.getApplicationContext();
    }

    private static Integer parseColor(String color) {
        // Null or empty gives null so callers can keep their default. A string Color.parseColor
        // cannot read makes it throw IllegalArgumentException.
        return TextUtils.isEmpty(color) ? null : Color.parseColor(color);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        InputStream in = null;
        try {
            in = getAssets().open("settings.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IOUtils.copy(in, out, null);
            // The bytes are decoded as UTF-8 before JSON parsing.
            SettingsFile file = DataModel.fromJson(SettingsFile.class, new JSONObject(out.toString("UTF-8")));
            settings = file.settings;
            config = file.config;
            theme = file.theme;
            navItems = file.navItems;
        } catch (Exception e) {
            throw new IllegalStateException("assets/settings.json", e);
        } finally {
            // in is still null here if opening the asset itself threw.
            IOUtils.closeQuietly(in);
        }
    }
}
