/*
 * Provides view models tied to one fragment. Each method asks ViewModelProviders, using that
 * fragment's store, for its view model class. The factory passed in is consulted only when the
 * store holds no instance yet. A new view model gets the hosting activity's Application and the
 * service Dagger injected into the method.
 */
package zalvetra.com.user.di.module

import androidx.lifecycle.ViewModelProviders

import dagger.Module
import dagger.Provides

import zalvetra.com.user.base.ZalveTraFragment
import zalvetra.com.user.di.ViewModelProviderFactory
import zalvetra.com.user.feature.auth.AuthViewModel
import zalvetra.com.user.feature.booking.BookingViewModel
import zalvetra.com.user.feature.homepage.HomeViewModel
import zalvetra.com.user.feature.profile.ProfileViewModel
import zalvetra.com.user.network.AuthServices
import zalvetra.com.user.network.BookingServices
import zalvetra.com.user.network.DashboardService
import zalvetra.com.user.network.ProfileServices

@Module
class FragmentModule(private val fragment:ZalveTraFragment<*>){


    /**
     * On a second inject into the same fragment, get returns the stored HomeViewModel, so the
     * dashboardService passed this time goes unused. fragment.activity!! throws if the fragment is
     * not attached, so injection has to happen once the fragment has an activity.
     */
    @Provides
    fun provideHomeFragmentModel(dashboardService: DashboardService):HomeViewModel  =
         ViewModelProviders.of(fragment, ViewModelProviderFactory(HomeViewModel::class) {
            HomeViewModel(fragment.activity!!.application, dashboardService)
        }).get(HomeViewModel::class.java)


    @Provides
    fun provideBookingViewModel(bookingServices: BookingServices): BookingViewModel = ViewModelProviders.of(fragment, ViewModelProviderFactory(BookingViewModel::class) {
        BookingViewModel(fragment.activity!!.application, bookingServices)
    }).get(BookingViewModel::class.java)

    @Provides
    fun provideAuthViewModel(authServices: AuthServices): AuthViewModel = ViewModelProviders.of(fragment, ViewModelProviderFactory(AuthViewModel::class) {
        AuthViewModel(fragment.activity!!.application, authServices)
    }).get(AuthViewModel::class.java)

    @Provides
    fun provideProfileViewModel(profileServices: ProfileServices): ProfileViewModel = ViewModelProviders.of(fragment, ViewModelProviderFactory(ProfileViewModel::class) {
        ProfileViewModel(fragment.activity!!.application, profileServices)
    }).get(ProfileViewModel::class.java)
}
