/*
 * Plain holder for the payload under "data": top-level flags and links, the raw apiConfig,
 * location and calendar settings, and contact and sponsor details. The settings and info fields
 * are kept as the strings received.
 */
package com.lorlazo.app.model;

import com.rustybrick.data.DataModel;

import org.json.JSONObject;

/**
 * The congregation's data as the server sends it.
 */
public class AppData extends DataModel {
    public boolean ready;
    public String urlTemplate;
    public String donateUrl;
    /**
     * Kept as raw JSON so whatever keys the server sends can be passed on.
     */
    public JSONObject apiConfig;
    public Settings settings;
    public Info info;

    public static class Settings extends DataModel {
        public String name, city, state, zip, country, timeZone, latitude, longitude, elevation;
        public String candleLightingOffset, ashkenazi, tzaisFormula, alosFormula, tallisMinutes, havdalahOffset;
        public String sponsorUrl, altSponsorUrl;
    }

    public static class Info extends DataModel {
        public String name, address1, address2, city, state, zip, country, phone, email, website;
        public String latitude, longitude, currencySymbol, sponsor, sponsorBanner, donateSponsor;
    }
}
