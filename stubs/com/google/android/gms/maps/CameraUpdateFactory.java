/* Stand-in for the Google Maps SDK (its renderer is not here): keeps the camera and markers and shows them as text. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {

    /**
     * Works before the maps are initialized, unlike the real factory, which throws then.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
