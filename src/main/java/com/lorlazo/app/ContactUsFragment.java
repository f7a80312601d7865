/*
 * Shows the contact details held in activity.cachedData.info as text rows, plus a map centred on
 * that record's latitude and longitude. createView inflates the layout and starts the embedded
 * MapView. onViewReady fills in the name, a multi-line address, the phone, the email and the
 * website, hiding each row whose value is empty, then requests the map asynchronously and adds a
 * camera move and a marker once it is ready. The fragment forwards resume, destroy and low-memory
 * calls to the MapView, and one shared click listener turns taps on the phone, email, website and
 * directions rows into matching intents.
 */
package com.lorlazo.app;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.rustybrick.app.managed.ManagedFragment;
import com.rustybrick.util.StringUtils;
import com.rustybrick.util.IntentUtils;
import com.lorlazo.app1584.R;

public class ContactUsFragment extends BaseFragment {
    /**
     * Assigned only by bindViews, which onViewReady calls just when the view state is not
     * restored.
     */
    private TextView nameView, addressView, phoneView, emailView, websiteView, directionsView;
    private MapView mapView;

    private void bindViews() {
        nameView = (TextView) findView(R.id.tvName);
        addressView = (TextView) findView(R.id.tvAddress);
        phoneView = (TextView) findView(R.id.tvPhone);
        emailView = (TextView) findView(R.id.tvEmail);
        websiteView = (TextView) findView(R.id.tvWebSite);
        directionsView = (TextView) findView(R.id.tvDirections);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.contact_us);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);

        // create the map view and load it
        mapView = (MapView) view.findViewById(R.id.mapView);
        // The MapView must receive onCreate before it can draw; passing null means no saved map
        // state is restored. MapsInitializer then readies the Maps classes, such as
        // CameraUpdateFactory, for this activity.
        mapView.onCreate(null);
        MapsInitializer.initialize(getActivity());
        return view;
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState, ManagedFragment.ViewState data) {
        super.onViewReady(savedInstanceState, data);

        // set up the info views unless they were already set up
        if (!data.restored) {
            bindViews();

            ContactClickListener clickListener = new ContactClickListener();
            phoneView.setOnClickListener(clickListener);
            emailView.setOnClickListener(clickListener);
            websiteView.setOnClickListener(clickListener);
            directionsView.setOnClickListener(clickListener);

            // Contact name.
            if (TextUtils.isEmpty(activity.cachedData.info.name)) {
                nameView.setVisibility(View.GONE);
            } else {
                nameView.setText(activity.cachedData.info.name);
            }

            // Formatted address
            String formatted = "";
            if (!TextUtils.isEmpty(activity.cachedData.info.address1))
                formatted += activity.cachedData.info.address1;
            if (!TextUtils.isEmpty(activity.cachedData.info.address2))
                formatted += "\n" + activity.cachedData.info.address2;
            // The city line needs city, state and zip to be non-null, and country is appended only
            // when it is also non-null. These checks test for null only, so empty strings still
            // produce the ", " and space separators.
            if (activity.cachedData.info.city != null &&
                    activity.cachedData.info.state != null &&
                    activity.cachedData.info.zip != null &&
                    activity.cachedData.info.country != null) {
                String country = activity.cachedData.info.country;
                if (StringUtils.equals(activity.cachedData.info.country, "GBR")) {
                    country = "UK";
                }
                formatted += "\n" + activity.cachedData.info.city + ", " +
                        activity.cachedData.info.state + " " +
                        activity.cachedData.info.zip + " " + country;
            } else if (activity.cachedData.info.city != null &&
                    activity.cachedData.info.state != null &&
                    activity.cachedData.info.zip != null) {
                formatted += "\n" + activity.cachedData.info.city + ", " +
                        activity.cachedData.info.state + " " +
                        activity.cachedData.info.zip;
            }
            // formatted stays empty only when address1, address2 and the city line were all
            // skipped.
            if (TextUtils.isEmpty(formatted)) {
                addressView.setVisibility(View.GONE);
            } else {
                addressView.setText(formatted);
            }

            if (TextUtils.isEmpty(activity.cachedData.info.phone)) {
                phoneView.setVisibility(View.GONE);
            } else {
                phoneView.setText(activity.cachedData.info.phone);
            }

            if (TextUtils.isEmpty(activity.cachedData.info.email)) {
                emailView.setVisibility(View.GONE);
            } else {
                emailView.setText(activity.cachedData.info.email);
            }

            if (TextUtils.isEmpty(activity.cachedData.info.website)) {
                websiteView.setVisibility(View.GONE);
            } else {
                websiteView.setText(activity.cachedData.info.website);
            }
        }

        // setup the map
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                UiSettings uiSettings = googleMap.getUiSettings();
                uiSettings.setMyLocationButtonEnabled(true);

                // The My Location layer is turned on only when both fine and coarse permission are
                // already granted; no permission is requested here.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        &&
                        ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    googleMap.setMyLocationEnabled(true);
                }

                // Coordinates are stored as strings: Double.valueOf throws NumberFormatException
                // on non-numeric text and NullPointerException on null. Zoom 12 is applied with an
                // animated camera move.
                final double lat = Double.valueOf(activity.cachedData.info.latitude);
                final double lng = Double.valueOf(activity.cachedData.info.longitude);
                LatLng synagogue = new LatLng(lat, lng);
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(synagogue, 12));

                googleMap.addMarker(new MarkerOptions()
                        .position(synagogue)
                        .title(activity.cachedData.info.name));

            }
        });
    }

    @Override
    public void onResume() {
        // The MapView is resumed before the fragment's own onResume; destroy and low-memory are
        // forwarded after the superclass call.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public String getScreenName() {
        return "FragmentContactUs";
    }

    /**
     * Chooses the action by view id and reads cachedData at click time, so each tap uses the
     * current data rather than the values shown when the rows were filled. Directions passes the
     * raw latitude and longitude strings with the name as label.
     */
    private class ContactClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tvPhone:
                    IntentUtils.dial(activity, activity.cachedData.info.phone);
                    break;
                case R.id.tvEmail:
                    IntentUtils.sendEmail(activity, new String[]{activity.cachedData.info.email}, activity.cachedData.info.name, "");
                    break;
                case R.id.tvWebSite:
                    IntentUtils.openUrl(activity, activity.cachedData.info.website);
                    break;
                case R.id.tvDirections:
                    IntentUtils.openDirections(activity, activity.cachedData.info.latitude, activity.cachedData.info.longitude, activity.cachedData.info.name, null);
                    break;
            }
        }
    }


}
