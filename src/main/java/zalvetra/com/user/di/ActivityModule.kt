/*
 * Supplies the per-feature ViewModels to ActivityComponent. Each method takes a service from
 * Dagger and wraps a constructor call in a ViewModelProviderFactory. It then asks
 * ViewModelProviders for the class, with the held activity as owner, so the instances live in that
 * activity's ViewModelStore.
 */
package zalvetra.com.user.di

import androidx.lifecycle.ViewModelProviders
import dagger.Module
import dagger.Provides
import zalvetra.com.user.base.ZalveTraActivity
import zalvetra.com.user.feature.auth.AuthViewModel
import zalvetra.com.user.feature.booking.BookingViewModel
import zalvetra.com.user.feature.homepage.HomeViewModel
import zalvetra.com.user.feature.profile.ProfileViewModel
import zalvetra.com.user.network.AuthServices
import zalvetra.com.user.network.BookingServices
import zalvetra.com.user.network.DashboardService
import zalvetra.com.user.network.ProfileServices

/**
 * The activity is passed in when the component is built and is the owner for every ViewModel
 * lookup.
 */
@Module
class ActivityModule(private val activity: ZalveTraActivity<*>) {

    @Provides
    fun provideHomeViewModel(dashboardService: DashboardService): HomeViewModel {

        // get returns the HomeViewModel already in the activity's store when there is one, for
        // example after a configuration change. So the lambda and the passed service are used only
        // for the first creation.
        return ViewModelProviders.of(activity, ViewModelProviderFactory(HomeViewModel::class) {
            HomeViewModel(activity.application, dashboardService)
        }).get(HomeViewModel::class.java)
    }


    @Provides
    fun provideBookingViewModel(bookingServices: BookingServices): BookingViewModel {

        return ViewModelProviders.of(activity, ViewModelProviderFactory(BookingViewModel::class) {
            BookingViewModel(activity.application, bookingServices)
        }).get(BookingViewModel::class.java)
    }


    @Provides
    fun provideAuthViewModel(authServices: AuthServices): AuthViewModel {

        return ViewModelProviders.of(activity, ViewModelProviderFactory(AuthViewModel::class) {
            AuthViewModel(activity.application, authServices)
        }).get(AuthViewModel::class.java)
    }

    @Provides
    fun provideProfileViewModel(profileServices: ProfileServices): ProfileViewModel {

        return ViewModelProviders.of(
            activity,
            ViewModelProviderFactory(ProfileViewModel::class) {
                ProfileViewModel(activity.application, profileServices)
            }).get(ProfileViewModel::class.java)
    }
}
