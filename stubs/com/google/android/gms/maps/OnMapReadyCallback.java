/* Stand-in for the Google Maps SDK (its renderer is not here): keeps the camera and markers and shows them as text. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
