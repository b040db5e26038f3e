/*
 * Fragment counterpart of BaseActivity: builds a Dagger component from the application and this
 * fragment, hands it to the subclass's inject before the parent onCreate, and routes progress
 * toggling to the host activity.
 */
package zalvetra.com.user.base

import android.os.Bundle

import androidx.annotation.CallSuper

import com.google.android.gms.analytics.HitBuilders

import zalvetra.com.user.di.component.DaggerFragmentComponent
import zalvetra.com.user.di.component.FragmentComponent
import zalvetra.com.user.di.module.FragmentModule

abstract class BaseFragment<VM : BaseViewModel> : ZalveTraFragment<VM>() {

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        inject(buildComponent())
        super.onCreate(savedInstanceState)
    }

    abstract fun inject(component: FragmentComponent)

    /**
     * context!! throws when the fragment is not attached, and the application must be a
     * ZalveTraApplication.
     */
    private fun buildComponent() = DaggerFragmentComponent.builder()
        .applicationComponent((context!!.applicationContext as ZalveTraApplication).component)
        .fragmentModule(FragmentModule(this))
        .build()

    /**
     * The host activity must be a BaseActivity, or this cast throws.
     */
    fun toggleProgressBar(show: Boolean) {
        (activity as BaseActivity<*>).toggleProgressBar(show)
    }

    fun sendAnalyticsReport(name: String) {
        ZalveTraApplication.defaultTracker.screenName = name
        ZalveTraApplication.defaultTracker.send(HitBuilders.ScreenViewBuilder().build())
    }
}
