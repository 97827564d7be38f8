package com.welberio.phototools.sunrisesunsetcalc

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.e_2
import app.config.AppConfig
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.b_2
import com.google.android.gms.maps.c_2
import com.google.android.gms.maps.model.LatLng
import com.welberio.phototools.pro.R
import com.welberio.phototools.utilities.ActivityHelper
import com.welberio.phototools.utilities.GPSTracker

class MapsActivity : e_2(), com.google.android.gms.maps.e_2 {

    override fun a(googleMap: c_2) {
        val uiSettings = googleMap.a()
        uiSettings.a(true)
        uiSettings.d(true)
        uiSettings.b(true)
        uiSettings.c(true)

        val permissionCheck = androidx.core.content.a_2.a(this, ACCESS_FINE_LOCATION)
        // 1 once either location permission is already granted
        var permissionCheck2 = 0
        // Asks only when neither fine nor coarse location is granted. The answer arrives later, so
        // permissionCheck2 stays 0 for this call.
        if (permissionCheck != PERMISSION_GRANTED && androidx.core.content.a_2.a(this, ACCESS_COARSE_LOCATION) != PERMISSION_GRANTED) {
            Log.d("ACCESS_LOCATION", "REQUEST")
            androidx.core.app.a_2.a(this, arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), 0)
            Log.d("ACCESS_LOCATION", permissionCheck2.toString())
        } else {
            Log.d("ACCESS_LOCATION", "NO REQUEST")
            permissionCheck2 = 1
            Log.d("ACCESS_LOCATION", permissionCheck2.toString() + "")
        }

        if (permissionCheck2 == 1) {
            googleMap.a(true)
        }
        googleMap.a(4 /*4 = hybrid, 2 = satellite image, 0   = none, 3 = terrain image*/)

        //Get current Location
        val gps = GPSTracker(this)
        // Fallback position, used when no location can be read. A marker is still placed and
        // stored there.
        var markerLatLng = LatLng(30.0, -41.0)
        // check if GPS enabled
        if (gps.canGetLocation(this)) {
            val latitude = gps.getLatitude()
            val longitude = gps.getLongitude()
            markerLatLng = LatLng(latitude, longitude)
        } else {
            // can't get location
            // GPS or Network is not enabled
            // Ask user to enable GPS/network in settings
            gps.showSettingsAlert(this)
        }

        val locationMarker = com.google.android.gms.maps.model.d_2()
        locationMarker.a(markerLatLng)
        locationMarker.a(true)
        val locationMarkerInserted = googleMap.a(locationMarker)
        // The inserted marker's position is stored, so AppConfig holds a location even if the
        // marker is never dragged.
        val location = locationMarkerInserted.a()

        AppConfig.setLocation(location)
        googleMap.a(b_2.a(markerLatLng))
        googleMap.a(MarkerDragListener())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before the content view is set, so this runs before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        setTheme(ActivityHelper.ThemeResolver.getThemeId(this))
        setContentView(R.layout.sunrs_maps_activity)
        val mapFragment = i().a(R.id.map) as SupportMapFragment
        mapFragment.a(this)
    }

    /**
     * Each bar is tried separately. A missing one throws through !!, and that is caught and
     * logged, so the menu is still built.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        try {
            val actionBar = actionBar
            actionBar!!.setDisplayHomeAsUpEnabled(true)
        } catch (ae: NullPointerException) {
            ae.printStackTrace()
        }

        try {
            val actionBar = m()
            actionBar!!.d(true)
        } catch (ae: NullPointerException) {
            ae.printStackTrace()
        }

        return super.onCreateOptionsMenu(menu)
    }

    class MarkerDragListener : c_2.a_2 {
        /**
         * Each position reported here replaces the stored location. The other two callbacks ignore
         * the marker.
         */
        override fun a(marker: com.google.android.gms.maps.model.c_2) {
            val latLng = marker.a()
            AppConfig.setLocation(latLng)
        }

        override fun b(marker: com.google.android.gms.maps.model.c_2) {}

        override fun c(marker: com.google.android.gms.maps.model.c_2) {}
    }
}
