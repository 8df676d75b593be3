/*
 * Shows one map with a single marker taken from the launching Intent. A MapView does not follow
 * the activity on its own, so every lifecycle step is passed on to it. onMapReady places the
 * marker once the map has loaded.
 */
package com.ma.flashsdk.celllocation;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ma.flashsdk.R;

/**
 * Full-screen map of a number's location: a marker at the extras "lat"/"lng", titled with the
 * extra "mobile".
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    private static final String TAG = "MapsActivity";
    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cl_activity_maps);
        mMapView = findViewById(R.id.cl_full_map);
        // The saved state is passed on so the map can restore its camera after a recreation.
        mMapView.onCreate(savedInstanceState);
        // The map loads in the background and calls onMapReady on this activity when it is ready.
        mMapView.getMapAsync(this);
    }

    /****************************** Map ******************************/
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // A missing or non-numeric "lat" or "lng" throws from parseDouble. The failure is
            // logged, and the map shows with no marker.
            LatLng position = new LatLng(Double.parseDouble(getIntent().getStringExtra("lat")),
                    Double.parseDouble(getIntent().getStringExtra("lng")));
            googleMap.addMarker(new MarkerOptions().position(position).title(getIntent().getStringExtra("mobile")));
            // Zoom 5 shows a wide area around the point instead of street level.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 5));
        } catch (Exception e) {
            Log.e(TAG, "onMapReady: " + e.toString());
        }
    }

    /****************************** MapView lifecycle ******************************/
    @Override
    protected void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        // Going down, the map is paused, stopped and destroyed before the activity's super call.
        // Coming up, it is started and resumed after super.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mMapView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's state is added to the same Bundle that onCreate later hands back to mMapView.
        mMapView.onSaveInstanceState(outState);
    }
}
