/* Stand-in for the Google Maps SDK (its renderer is not here): keeps the camera and markers and shows them as text. */
package com.google.android.gms.maps;

public class UiSettings {
    boolean myLocationButtonEnabled;

    /**
     * Only stored here; the real setting shows or hides the map's my-location button.
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
