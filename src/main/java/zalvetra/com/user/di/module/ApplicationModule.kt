/*
 * Supplies app-wide bindings from the application instance given at construction. Application and
 * Context are singletons, while CompositeDisposable is unscoped.
 */
package zalvetra.com.user.di.module

import android.app.Application
import android.content.Context

import dagger.Module
import dagger.Provides

import zalvetra.com.user.base.ZalveTraApplication

import io.reactivex.disposables.CompositeDisposable

import javax.inject.Singleton

@Module
class ApplicationModule (private val application: ZalveTraApplication) {

    @Provides
    @Singleton
    fun providesApplication(): Application = application

    @Provides
    @Singleton
    fun providesContext(): Context = application.applicationContext

    /**
     * Each request gets a fresh CompositeDisposable, so injected owners never share or clear each
     * other's subscriptions.
     */
    @Provides
    fun provideCompositeDisposable():CompositeDisposable = CompositeDisposable()

}
