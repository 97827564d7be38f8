/*
 * Application class that installs multidex once the base context is attached and lazily creates
 * one FirebaseAnalytics instance on first request.
 */
package com.welberio.phototools.misc

import android.app.Application
import android.content.Context
import androidx.multidex.MultiDex
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsApplication : Application() {
    private var mFirebaseAnalytics: FirebaseAnalytics? = null

    /**
     * The getter is synchronized, so concurrent first calls still create the instance only once
     * per application object.
     */
    @get:Synchronized
    val firebaseAnalytics: FirebaseAnalytics
        get() {
            if (mFirebaseAnalytics == null) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
            }
            return mFirebaseAnalytics as FirebaseAnalytics
        }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
}
