/*
 * Base activity that builds a per-activity Dagger component and has the subclass inject itself
 * through it before the parent onCreate runs. It then looks up an optional progress overlay in the
 * inflated layout for toggleProgressBar.
 */
package zalvetra.com.user.base

import android.os.Bundle
import android.view.View

import androidx.annotation.CallSuper
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.gms.analytics.HitBuilders

import zalvetra.com.user.R
import zalvetra.com.user.di.ActivityComponent
import zalvetra.com.user.di.ActivityModule
import zalvetra.com.user.di.DaggerActivityComponent

abstract class BaseActivity<T : BaseViewModel> : ZalveTraActivity<T>() {

    var progressBar: ConstraintLayout? = null

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come before super.onCreate because ZalveTraActivity.onCreate reads the
        // lateinit model at once; swapping these lines makes that first read throw.
        inject(buildComponent())
        super.onCreate(savedInstanceState)
        // Looked up after super.onCreate, which sets the content view; stays null when the layout
        // has no progress_bar_layout, so toggleProgressBar then does nothing.
        progressBar = findViewById(R.id.progress_bar_layout)
    }

    abstract fun inject(component: ActivityComponent)

    /**
     * The application must be a ZalveTraApplication or this cast throws.
     */
    private fun buildComponent() = DaggerActivityComponent.builder()
            .applicationComponent((applicationContext as ZalveTraApplication).component)
            .activityModule(ActivityModule(this))
            .build()

    fun toggleProgressBar(show: Boolean) {
        progressBar?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * defaultTracker must already be set; reading it throws otherwise. The screen name stays on the
     * tracker for later hits.
     */
    fun sendAnalyticsReport(name: String) {
        ZalveTraApplication.defaultTracker.screenName = name
        ZalveTraApplication.defaultTracker.send(HitBuilders.ScreenViewBuilder().build())
    }


}
