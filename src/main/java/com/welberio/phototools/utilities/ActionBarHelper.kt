/*
 * Logs Firebase Analytics SELECT_CONTENT events for screen views and item selections, but only
 * while the stored consent value is exactly 1. Both methods put an item id and a content type into
 * a Bundle and log it through the FirebaseAnalytics instance held by the app's
 * AnalyticsApplication.
 */
package com.welberio.phototools.utilities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.welberio.phototools.misc.AnalyticsApplication

object ActionBarHelper {

    fun logScreenView(activity: AppCompatActivity, screenName: String){
        // Any consent value other than 1 logs nothing.
        if (AppPreferences.INSTANCE.getConsent(activity) == 1){
            // The cast throws ClassCastException unless the application class is
            // AnalyticsApplication.
            val application = activity.application as AnalyticsApplication
            val bundle = Bundle()
            val firebaseAnalytics = application.firebaseAnalytics
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, screenName)
            // Screen views share the SELECT_CONTENT event with item selections and differ only by
            // this fixed content type.
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "SCREEN")
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

        }
    }

    fun logSelectContent(activity: AppCompatActivity, itemType: String, itemValue: String){
        if (AppPreferences.INSTANCE.getConsent(activity) == 1){
            val application = activity.application as AnalyticsApplication
            val bundle = Bundle()
            val firebaseAnalytics = application.firebaseAnalytics
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemValue)
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, itemType)
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

        }
    }
}
