/*
 * Singleton Dagger graph built from ApplicationModule that injects the application object and
 * exposes Application and Context to components that depend on it.
 */
package zalvetra.com.user.di.component

import android.app.Application
import android.content.Context

import dagger.Component

import zalvetra.com.user.base.ZalveTraApplication
import zalvetra.com.user.di.module.ApplicationModule

import javax.inject.Singleton

@Singleton
@Component(modules=[ApplicationModule::class])
interface ApplicationComponent {
    fun inject(application: ZalveTraApplication)

    fun getApplication(): Application
    fun getContext(): Context
}
