/* Replaces the com.rustybrick library for this app (only the members the app calls). */
package com.rustybrick.location;

import com.rustybrick.data.DataModel;

/** A location the zmanim are computed for. */
public class LocationInfo extends DataModel {
    public int type;
    public int sourceType;
    public boolean current;
    public boolean automatic;
    public boolean editable;
    public boolean inIsrael;
    public String name;
    public String city;
    public String state;
    public String zip;
    public String country;
    public String timeZone;
    public double latitude;
    public double longitude;
    public double elevation;
    public int candleLightingOffset;
}
