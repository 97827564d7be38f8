/*
 * Reads the device's last known position from the network or GPS provider for a caller that
 * creates it directly with a context. isLocationAvailable runs updateLocation, which stores
 * latitude, longitude and the canGetLocation flag that isLocationAvailable returns. The listener
 * callbacks are empty, so positions come only from last-known reads. isGpsEnabled asks the
 * provider when fine location permission is held and otherwise reads system settings.
 * showGpsSettingsDialog offers to open the location settings screen.
 */
package com.welberio.phototools.utilities

import android.annotation.TargetApi
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AlertDialog

class GPSTracker(context: Context) : Service(), LocationListener {
    /**
     * updateLocation and the dialog's settings button use this stored context, not the context
     * passed to them.
     */
    private var context: Context? = context
    private var locationManager: LocationManager? = null
    /**
     * Stays 0.0 until a fix is read, and a later failed update leaves the previous value in place.
     */
    var latitude: Double = 0.0
        private set
    var longitude: Double = 0.0
        private set
    private var canGetLocation = false


    private fun hasPermission(context: Context, permission: String): Boolean {
        return (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
    }

    private var location: Location ?= null

    /**
     * Tries the network provider first and uses GPS only as a fallback. Any exception is
     * swallowed, and null is returned when no fix was found. The update listener is removed again
     * before returning, as only the last known location is read.
     */
    private fun updateLocation(context: Context): Location? {
        try {
            // Cleared so a fix from an earlier call neither skips the GPS read nor gets returned
            // again.
            location = null
            locationManager = (this.context!!.getSystemService(Context.LOCATION_SERVICE)) as LocationManager

            // This can be true from system settings even without permission, in which case the GPS
            // calls below throw SecurityException and are caught.
            val isGPSEnabled = this.isGpsEnabled(context)

            val isNetworkEnabled: Boolean =locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

            if (!isGPSEnabled && !isNetworkEnabled) {
                // No provider is available, so no location can be obtained
                this.canGetLocation = false
            } else {
                // Set as soon as either provider is enabled, even if no fix is then obtained.
                // Reading a location without the permission sets it back to false.
                this.canGetLocation = true
                if (isNetworkEnabled) {
                    try {
                        // A SecurityException here is only logged, and the last-known read below
                        // is still tried.
                        locationManager!!.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this
                        )
                    }catch (e: SecurityException){

                        e.printStackTrace()
                    }
                    if (locationManager != null) {
                        try {
                            location = locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                        }catch (e: SecurityException){
                            e.printStackTrace()
                            // A permission failure clears the flag even though a provider is
                            // enabled.
                            this.canGetLocation = false
                        }
                        if (location != null) {
                            latitude = location!!.getLatitude()
                            longitude = location!!.getLongitude()
                        }
                    }
                }

                if (isGPSEnabled) {
                    // Only a fix from the network provider in this call skips GPS.
                    if (location == null) {
                        try {
                            locationManager!!.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(), this
                            )
                            Log.d("GPS Enabled", "GPS Enabled")
                        }catch (e: SecurityException){
                            e.printStackTrace()
                        }
                        if (locationManager != null) {
                            try {
                                // Example: network enabled but returning null, GPS enabled with a
                                // cached fix, so latitude and longitude come from GPS.
                                location = locationManager!!.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                            }catch (e:SecurityException){
                                e.printStackTrace()
                                // Only reached when the network read gave no fix, so the flag ends
                                // false.
                                this.canGetLocation = false

                            }
                            if (location != null) {
                                latitude = location!!.getLatitude()
                                longitude = location!!.getLongitude()
                            }
                        }
                    }
                }

            }
            locationManager!!.removeUpdates(this)

        } catch (e: Exception) {
            // Any other exception returns location as it stood, possibly null, with canGetLocation
            // as last set.
            e.printStackTrace()
        }

        return  location

    }

    /**
     * True means a provider is enabled and may be read, not that latitude and longitude hold a
     * real fix.
     */
    fun isLocationAvailable(context: Context) : Boolean{
        // The returned location is discarded; callers read latitude and longitude afterwards.
        this.updateLocation(context)
        return this.canGetLocation
    }


    /**
     * Empty callbacks mean any updates delivered before removeUpdates change nothing here.
     */
    override fun onLocationChanged(location: Location) {

    }

    override fun onProviderDisabled(provider: String) {

    }

    override fun onProviderEnabled(provider: String) {

    }

    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {

    }

    override fun onBind(intent: Intent): IBinder? {
        // Returning null means the service cannot be bound.
        return null
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun isGpsEnabled(context: Context): Boolean {
        // With fine location permission, the provider itself is asked.
        if (hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            val manager = context
                .getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // Before KitKat the setting holds the allowed provider names, and contains matches
                // the GPS provider name in it.
                val locProviders = Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED
                )
                // A null or empty setting counts as GPS off.
                return if (TextUtils.isEmpty(locProviders)) {
                    false
                } else {
                    locProviders.contains(LocationManager.GPS_PROVIDER)
                }
            } else {
                try {
                    val mode = Settings.Secure.getInt(
                        context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE
                    )
                    // Only sensors-only and high-accuracy modes use GPS, so battery-saving mode
                    // returns false.
                    return (mode != Settings.Secure.LOCATION_MODE_OFF) && (mode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY || mode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY)
                } catch (e: Settings.SettingNotFoundException) {
                    e.printStackTrace()
                }

            }
        }
        // Reached when LOCATION_MODE is missing.
        return false
    }

    /**
     * The passed context builds the dialog, while the settings screen is started from the stored
     * context.
     */
    fun showGpsSettingsDialog(context: Context) {
        val alertDialog = AlertDialog.Builder(context)
        alertDialog.setTitle("GPS settings")
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?")

        alertDialog.setPositiveButton("Settings") { dialog, which ->
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            // NEW_TASK lets startActivity work from a context that is not an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            this.context!!.startActivity(intent)
        }

        alertDialog.setNegativeButton("Cancel") { dialog, which ->
            dialog.cancel()
        }

        alertDialog.show()
    }


    companion object {
        /**
         * Ten metres minimum movement, converted to Float for requestLocationUpdates.
         */
        private const val MIN_DISTANCE_CHANGE_FOR_UPDATES: Long = 10
        /**
         * One minute, 1000 * 60 * 1 = 60000 milliseconds, between updates.
         */
        private const val MIN_TIME_BW_UPDATES = (1000 * 60 * 1).toLong()

    }
}
