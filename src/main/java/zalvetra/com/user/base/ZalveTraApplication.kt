/*
 * Abstract application base that builds the Dagger ApplicationComponent in onCreate, injects
 * itself into it, and keeps the process-wide GoogleAnalytics instance. The companion creates one
 * Tracker lazily. Reading defaultTracker before onCreate has set mAnalytics throws, because the
 * lateinit field is not yet set.
 */
package zalvetra.com.user.base

import android.app.Application

import com.google.android.gms.analytics.GoogleAnalytics
import com.google.android.gms.analytics.Tracker

import zalvetra.com.user.R
import zalvetra.com.user.di.component.ApplicationComponent
import zalvetra.com.user.di.component.DaggerApplicationComponent
import zalvetra.com.user.di.module.ApplicationModule

abstract class ZalveTraApplication : Application() {

    lateinit var component: ApplicationComponent

    override fun onCreate() {
        super.onCreate()

        component =
            DaggerApplicationComponent.builder().applicationModule(ApplicationModule(this)).build()
        component.inject(this)

        mAnalytics = GoogleAnalytics.getInstance(this)
    }

    companion object {
        private lateinit var mAnalytics: GoogleAnalytics
        private var sTracker: Tracker? = null

        val defaultTracker: Tracker
            /**
             * Synchronized so that concurrent first reads create only one Tracker and share it.
             */
            @Synchronized get() {
            if (sTracker == null)
                sTracker = mAnalytics.newTracker(R.xml.global_tracker)
            return sTracker as Tracker
        }
    }
}
