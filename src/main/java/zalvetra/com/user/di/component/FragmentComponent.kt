/*
 * Dagger component that injects one screen fragment at a time, drawing view models from
 * FragmentModule and app-level objects from ApplicationComponent. Each inject overload fills the
 * @Inject members of exactly its parameter type. Dagger picks the overload by the static type at
 * the call site, so a fragment must pass itself as its own concrete class. Passing a base type
 * would leave the subclass's fields unset.
 */
package zalvetra.com.user.di.component

import dagger.Component

import zalvetra.com.user.di.module.FragmentModule
import zalvetra.com.user.feature.auth.login.LoginFragment
import zalvetra.com.user.feature.auth.login.OtpFragment
import zalvetra.com.user.feature.auth.register.EmailFragment
import zalvetra.com.user.feature.auth.register.PasswordFragment
import zalvetra.com.user.feature.auth.register.PhoneFragment
import zalvetra.com.user.feature.auth.register.UsernameFragment
import zalvetra.com.user.feature.auth.walkthrough.FragmentFour
import zalvetra.com.user.feature.auth.walkthrough.FragmentOne
import zalvetra.com.user.feature.auth.walkthrough.FragmentThree
import zalvetra.com.user.feature.auth.walkthrough.FragmentTwo
import zalvetra.com.user.feature.help.HelpFragment
import zalvetra.com.user.feature.homepage.BookFragment.HomeFragment
import zalvetra.com.user.feature.homepage.BookFragment.OneWayFragment
import zalvetra.com.user.feature.homepage.BookFragment.OnlyDropFragment
import zalvetra.com.user.feature.homepage.BookFragment.RoundTripFragment
import zalvetra.com.user.feature.homepage.Withinfragment.AirportPickupFragment
import zalvetra.com.user.feature.homepage.Withinfragment.CityTourFragment
import zalvetra.com.user.feature.mybookings.CurrentBookingFragment
import zalvetra.com.user.feature.mybookings.LiveBookingFragment
import zalvetra.com.user.feature.mybookings.MyBookingsFragment
import zalvetra.com.user.feature.mybookings.PreviousBookingFragment
import zalvetra.com.user.feature.myoffers.MyOfferFragment
import zalvetra.com.user.feature.myoffers.activeoffers.ActiveOfferFragment
import zalvetra.com.user.feature.myoffers.activeoffers.ExpiredOfferFragment
import zalvetra.com.user.feature.myoffers.activeoffers.NewOfferFragment
import zalvetra.com.user.feature.profile.MoreFragment
import zalvetra.com.user.feature.profile.wallet.AddDepositFragment
import zalvetra.com.user.feature.profile.wallet.BankDetailsFragment
import zalvetra.com.user.feature.profile.wallet.ClaimFragment
import zalvetra.com.user.feature.profile.wallet.TransactionFragment
import zalvetra.com.user.utils.FromLocationFragment
import zalvetra.com.user.utils.ToLocationFragment

/**
 * Unscoped, so each provision is built anew per inject call, yet view models stay one per fragment
 * because FragmentModule fetches them through the fragment's ViewModelStore. As a dependent
 * component it can use only what ApplicationComponent declares as provision methods, namely
 * Application and Context.
 */
@Component(dependencies = [ApplicationComponent::class], modules = [FragmentModule::class])
interface FragmentComponent{
    /**
     * Auth screens: login, OTP and the four registration steps.
     */
    fun inject(fragment: LoginFragment)
    fun inject(fragment: OtpFragment)
    fun inject(fragment: EmailFragment)
    fun inject(fragment: PasswordFragment)
    fun inject(phoneFragment: PhoneFragment)
    fun inject(fragment: UsernameFragment)

    /**
     * Parameter names vary between overloads, but only the parameter type matters to Dagger.
     * Supporting a new fragment means adding one overload of this form.
     */
    fun inject(fragmentFour: FragmentFour)
    fun inject(fragmentOne: FragmentOne)
    fun inject(fragmentThree: FragmentThree)
    fun inject(fragmentTwo: FragmentTwo)
    fun inject(fragment: HelpFragment)
    fun inject(fragment: HomeFragment)
    fun inject(fragment: OneWayFragment)
    fun inject(fragment: OnlyDropFragment)
    fun inject(fragment: RoundTripFragment)
    fun inject(fragment: AirportPickupFragment)
    fun inject(fragment: CityTourFragment)
    fun inject(currentBookingFragment: CurrentBookingFragment)
    fun inject(liveBookingFragment: LiveBookingFragment)
    fun inject(myBookingsFragment: MyBookingsFragment)
    fun inject(previousBookingFragment: PreviousBookingFragment)
    fun inject(fragment: MyOfferFragment)
    fun inject(activeOfferFragment: ActiveOfferFragment)
    fun inject(expiredOfferFragment: ExpiredOfferFragment)
    fun inject(newOfferFragment: NewOfferFragment)
    fun inject(fragment: MoreFragment)
    fun inject(depositFragment: AddDepositFragment)
    fun inject(bankDetailsFragment: BankDetailsFragment)
    fun inject(claimFragment: ClaimFragment)
    fun inject(transactionFragment: TransactionFragment)
    /**
     * Location pickers for the start and end points of a trip.
     */
    fun inject(fromLocationFragment: FromLocationFragment)
    fun inject(toLocationFragment: ToLocationFragment)
}
