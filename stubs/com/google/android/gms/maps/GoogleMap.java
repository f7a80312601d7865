/* Stand-in for the Google Maps SDK (its renderer is not here): keeps the camera and markers and shows them as text. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraUpdate camera;
    private boolean myLocationEnabled;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Unlike the real method, there is no location-permission check, so no SecurityException.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        show();
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
        show();
    }

    /**
     * The real addMarker returns the Marker it adds; this one returns nothing.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
        show();
    }

    private void show() {
        StringBuilder text = new StringBuilder("Map");
        if (camera != null) {
            text.append(" at ").append(camera.target).append(", zoom ").append(camera.zoom);
        }
        text.append(myLocationEnabled ? ", my location shown" : "");
        for (MarkerOptions marker : markers) {
            text.append("\nMarker: ").append(marker);
        }
        view.setText(text);
    }
}
