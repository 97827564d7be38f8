/*
 * Shows a hybrid Google map with one draggable marker and keeps the marker's position in AppConfig
 * as the chosen location. onCreate sets up a full-screen window and theme, inflates the layout and
 * asks the map fragment for its map, which arrives in onMapReady. There the marker starts at the
 * device position from GPSTracker when one is available, otherwise at a fixed default, and that
 * position is stored at once. Each time a drag ends, MarkerDragListener stores the new position.
 */
package com.welberio.phototools.sunrisesunsetcalc

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import app.config.AppConfig
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.welberio.phototools.pro.R
import com.welberio.phototools.utilities.ActivityHelper
import com.welberio.phototools.utilities.GPSTracker

class MapsActivity : AppCompatActivity(), com.google.android.gms.maps.OnMapReadyCallback {

    /**
     * Runs once the map fragment has its map: it enables the controls and, when allowed, the
     * my-location layer, then places the marker and stores its position.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        val uiSettings = googleMap.uiSettings
        uiSettings.setZoomControlsEnabled(true)
        uiSettings.setCompassEnabled(true)
        uiSettings.setMyLocationButtonEnabled(true)
        uiSettings.setAllGesturesEnabled(true)

        val permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION)
        // 1 once either location permission is already granted
        var locationGranted = 0
        // Asks only when neither fine nor coarse location is granted. The answer arrives later, so
        // locationGranted stays 0 for this call.
        if (permissionCheck != PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(this, ACCESS_COARSE_LOCATION) != PERMISSION_GRANTED) {
            Log.d("ACCESS_LOCATION", "REQUEST")
            androidx.core.app.ActivityCompat.requestPermissions(this, arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), 0)
            Log.d("ACCESS_LOCATION", locationGranted.toString())
        } else {
            Log.d("ACCESS_LOCATION", "NO REQUEST")
            locationGranted = 1
            Log.d("ACCESS_LOCATION", locationGranted.toString() + "")
        }

        // The my-location layer is turned on only when a location permission was already held at
        // this point.
        if (locationGranted == 1) {
            googleMap.setMyLocationEnabled(true)
        }
        googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID)

        //Get current Location
        val gps = GPSTracker(this)
        // Fallback position used when GPSTracker reports no location, in which case the settings
        // dialog is shown instead.
        var markerLatLng = LatLng(30.0, -41.0)
        // check if GPS enabled
        if (gps.isLocationAvailable(this)) {
            val latitude = gps.latitude
            val longitude = gps.longitude
            markerLatLng = LatLng(latitude, longitude)
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showGpsSettingsDialog(this)
        }

        val locationMarker = com.google.android.gms.maps.model.MarkerOptions()
        locationMarker.position(markerLatLng)
        locationMarker.draggable(true)
        val locationMarkerInserted = googleMap.addMarker(locationMarker)
        // Reads the position back from the added marker and stores it right away, so AppConfig
        // holds a location even if the user never drags.
        val location = locationMarkerInserted.position

        AppConfig.INSTANCE.setLocation(location)
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(markerLatLng))
        googleMap.setOnMarkerDragListener(MarkerDragListener())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        // The theme is applied before setContentView so the inflated layout uses it.
        setTheme(ActivityHelper.getThemeStyle(this))
        setContentView(R.layout.sunrs_maps_activity)
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Tries the framework action bar and then the support one. Whichever is null throws a
        // NullPointerException that is caught and printed, so the menu is still built.
        try {
            val actionBar = actionBar
            actionBar!!.setDisplayHomeAsUpEnabled(true)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        try {
            val actionBar = supportActionBar
            actionBar!!.setDisplayHomeAsUpEnabled(true)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Only the end of a drag writes the location; intermediate positions during the drag are
     * ignored.
     */
    class MarkerDragListener : GoogleMap.OnMarkerDragListener {
        override fun onMarkerDragEnd(marker: com.google.android.gms.maps.model.Marker) {
            val latLng = marker.position
            AppConfig.INSTANCE.setLocation(latLng)
        }

        override fun onMarkerDrag(marker: com.google.android.gms.maps.model.Marker) {}

        override fun onMarkerDragStart(marker: com.google.android.gms.maps.model.Marker) {}
    }
}
